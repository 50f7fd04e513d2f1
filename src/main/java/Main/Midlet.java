package Main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: the opening ad, then the main menu and the game canvas, built once.
 */
public final class Midlet extends MIDlet implements Heartbeat {

    public boolean isSoundOn = true;
    public GameCanvas2 mainMenu;
    Display display;
    AdScreen adScreen;
    GameCanvas gameCanvas;

    protected final void startApp() {
        if (this.display != null) {
            return;
        }
        this.display = Display.getDisplay(this);
        this.adScreen = new AdScreen(this);
        this.display.setCurrent(this.adScreen);
        this.adScreen.startAds(true);
        new Thread(new KeepAliveTask(this)).start();
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }

    /**
     * Called when the opening ad is over. mainMenu comes first: GameCanvas's constructor reads
     * its soundOption.
     */
    public final void startGame() {
        if (this.mainMenu == null) {
            this.mainMenu = new GameCanvas2(this);
            this.gameCanvas = new GameCanvas(this);
        }
        this.StartMenuScreen();
    }

    public final void StartMenuScreen() {
        GameCanvas2.currentScreen = GameCanvas2.mainScreen;
        this.display.setCurrent(this.mainMenu);
    }

    public final void midpStop() {
        this.destroyApp(true);
        this.notifyDestroyed();
    }

    /**
     * Counts finished races; the third asks once to open the store page where the game is rated.
     */
    public final void checkRateMe() {
        int races = 0;
        try {
            races = Integer.parseInt(RecordStorage.readValue("RaceCount"));
        } catch (NumberFormatException e) {
        }
        ++races;
        RecordStorage.writeValue("RaceCount", "" + races);
        if (races == 3) {
            try {
                this.platformRequest(GameCanvas2.appStoreUrl);
            } catch (Exception e) {
            }
        }
    }

    /**
     * KeepAliveTask beats every 10 s; the backlight stays on a little longer than that.
     */
    public final void beat() {
        this.display.flashBacklight(11000);
    }
}
