package Main;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The ad banners drawn over the race, and where a tap on them leads.
 */
public final class Resources {

    public static Image topBanner;
    public static Image bottomBanner;
    // Like GameCanvas's bannerOffset: screens up to 320 high move the top strip 15 pixels up.
    public static int topOffset = GameCanvas.screenHeight <= 320 ? 15 : 0;
    public static String adUrl = "http://www.samplegames.example/";

    static {
        try {
            topBanner = Image.createImage("/res/item/banner.png");
            bottomBanner = topBanner;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Resources() {
    }
}
