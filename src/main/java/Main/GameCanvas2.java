/*
 * Runs the main menu canvas and, through HelpScreen, the help page. The static currentScreen
 * decides what paint draws and where keys and taps go, and Midlet.StartMenuScreen sets it back to
 * mainScreen. Keys and taps both move selection and end in select(). select() either switches the
 * display to the game canvas or the ad screen, flips soundOption, or opens help.
 */
package Main;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The main menu: Start Game, Sound, Help and Exit, and the help screen.
 */
public final class GameCanvas2 extends Canvas {

    public static Image topBar;
    public static Image bottomBar;
    public static int barOffset;
    /**
     * mainScreen and helpScreen are the two values that currentScreen takes; they are static so
     * Midlet can reset the page without this instance.
     */
    public static int mainScreen = 0;
    public static int helpScreen = 1;
    public static int currentScreen = mainScreen;
    public static String appStoreUrl = "http://store.samplegames.example/racer";
    // Menu items are itemHeight apart from itemTop down.
    private static int itemTop = 100;
    private static int itemHeight = 30;
    public Midlet midlet;
    /**
     * 1 means on and 0 off; GameCanvas's constructor reads it, which is why Midlet builds this
     * canvas first.
     */
    public int soundOption = 1;
    private HelpScreen help;
    /**
     * Index 0 to 3 into the items array that paint builds.
     */
    private int selection = 0;

    GameCanvas2(Midlet midlet) {
        super();
        this.setFullScreenMode(true);
        this.midlet = midlet;
        // Screens up to 320 pixels high get 15, taller ones 0, the same rule as
        // Resources.topOffset.
        barOffset = GameCanvas.screenHeight <= 320 ? 15 : 0;
        try {
            topBar = Image.createImage("/res/item/bar.png");
            // Both bars share one loaded image.
            bottomBar = topBar;
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.help = new HelpScreen(this);
        new FontHolder(this);
    }

    protected final void paint(Graphics graphics) {
        int width = this.getWidth();
        int height = this.getHeight();
        // The whole canvas is cleared, so a clip left over from an earlier paint cannot cut off
        // the background.
        graphics.setClip(0, 0, width, height);
        graphics.setColor(25, 25, 25);
        graphics.fillRect(0, 0, width, height);
        graphics.drawImage(topBar, 0, 0, Graphics.TOP | Graphics.LEFT);
        // Anchoring by BOTTOM at y = height puts the bar's lower edge flush with the screen's.
        graphics.drawImage(bottomBar, 0, height, Graphics.BOTTOM | Graphics.LEFT);
        // Help draws over the same background and bars and returns before any menu item is drawn.
        if (currentScreen == helpScreen) {
            this.help.drawHelp(graphics);
            return;
        }
        graphics.setFont(GameCanvas.font);
        String[] items = {"Start Game", this.soundOption == 1 ? "Sound On" : "Sound Off", "Help", "Exit"};
        for (int i = 0; i < items.length; i++) {
            if (i == this.selection) {
                graphics.setColor(255, 114, 0);
                // Row i's box starts at itemTop + i * itemHeight and is 4 pixels shorter than the
                // row. For example, on a 240-wide screen item 2 is boxed from x 60 to 180 and y
                // 160 to 186.
                graphics.fillRect(width / 4, itemTop + i * itemHeight, width / 2, itemHeight - 4);
            }
            graphics.setColor(255, 255, 255);
            graphics.drawString(items[i], width / 2, itemTop + i * itemHeight + 4, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * The help page takes every key while it is shown. Otherwise the selection wraps: -1 from 0
     * gives (0 + 3) % 4 = 3, and -2 from 3 gives 0.
     */
    protected final void keyPressed(int keyCode) {
        if (currentScreen == helpScreen) {
            this.help.handleKey(keyCode);
        } else if (keyCode == -1) {
            this.selection = (this.selection + 3) % 4;
        } else if (keyCode == -2) {
            this.selection = (this.selection + 1) % 4;
        } else if (keyCode == -5) {
            this.select();
        }
        this.repaint();
    }

    protected final void pointerPressed(int x, int y) {
        if (currentScreen == helpScreen) {
            this.help.handlePointer(x, y);
        } else if (y >= itemTop && y < itemTop + 4 * itemHeight) {
            this.selection = (y - itemTop) / itemHeight;
            // A tap selects and acts at once, with no second press.
            this.select();
        }
        this.repaint();
    }

    private void select() {
        if (this.selection == 0) {
            // The game canvas is reset before it is shown, so each Start Game enters at the car
            // menu.
            this.midlet.gameCanvas.reset();
            GameCanvas.state = GameCanvas.stateMenu;
            this.midlet.display.setCurrent(this.midlet.gameCanvas);
        } else if (this.selection == 1) {
            // Switches between 1 and 0.
            this.soundOption = 1 - this.soundOption;
        } else if (this.selection == 2) {
            currentScreen = helpScreen;
        } else if (this.selection == 3) {
            // Exit shows the ad screen first. Here startAds gets false, where the opening ad in
            // Midlet.startApp passes true.
            this.midlet.display.setCurrent(this.midlet.adScreen);
            this.midlet.adScreen.startAds(false);
        }
    }
}
