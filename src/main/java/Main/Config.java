package Main;

public final class Config {

    // The ad id that AdManager sends as "aid".
    public static String adId = "samplegames-racer";
    // Sent as "AppStore"; "nokia1" turns AdScreen black on white.
    public static String platform = "other";

    private Config() {
    }
}
