/*
 * Shows a full-screen ad while the game starts. startAds creates an AdManager and a 500 ms
 * RefreshTask timer, and until an ad arrives paint draws the promo text and a 12-frame loading
 * sprite. The manager reports back through adsReceived or adsReceivedError. An image brings up
 * Click and Option commands and stops the timer. A missing image or an error hands control to
 * midlet.startGame in midp mode, or to midlet.midpStop otherwise. Option swaps in a single Skip or
 * Exit command, and Click or a tap opens adUrl through platformRequest.
 */
package Main;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.AdListener;
import unnamed.AdManager;

public final class AdScreen extends Canvas implements AdListener, CommandListener {
    private Command clickCommand;
    private Command exitCommand;
    private Command skipCommand;
    private Command optionCommand;
    private Command optionAltCommand;
    private Image adImage = null;
    private String adUrl;
    /**
     * Drawn as a single line starting at textX, only while no ad image has arrived.
     */
    String promoText = "Sample Games believes in rapid, iterative customer driven development. Please download and try our products! As we are continually updating our products we welcome your suggestions. Send feedback to support@samplegames.example";
    Midlet midlet;
    int screenWidth = getWidth();
    private int screenHeight = getHeight();
    private Timer refreshTimer;
    Font textFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    boolean midpMode = true;
    /**
     * Static, so each startAds call replaces the manager held by every instance.
     */
    private static AdManager adLoader;
    int frameCount = 0;
    /**
     * Starts three quarters of the way across the screen, e.g. a width of 240 gives 180. It is
     * computed once, from the size at construction time.
     */
    public int textX = screenWidth * 3 / 4;

    /**
     * Keeps the cached size that paint uses up to date. The loading sprite keeps the size it was
     * scaled to in the constructor.
     */
    public final void sizeChanged(int w, int h) {
        screenHeight = h;
        screenWidth = w;
    }

    /**
     * Scales the loading sheet so that one frame is a fixed fraction of the screen, with 12 frames
     * side by side. For example, a 240x320 screen gives 35x35 frames (240 * 0.14583 and 320 *
     * 0.109375) and a 420x35 sheet.
     */
    public AdScreen(Midlet game) {
        this.midlet = game;
        try {
            int columns = 12;
            int rows = 1;

            int frameWidth = (int) (screenWidth * 0.14583333333333334);
            int frameHeight = (int) (screenHeight * 0.109375);
            int imageWidth = frameWidth * columns;
            int imageHeight = frameHeight * rows;
            Image sheetImage = Image.createImage("/res/loading.png");
            loadingImage = ImageUtil.resize(sheetImage, imageWidth, imageHeight);

            loadingSprite = new Sprite(loadingImage, loadingImage.getWidth() / columns, loadingImage.getHeight());

            int[] frameSequence = {0,1,2,3,4,5,6,7,8,9,10,11};
            loadingSprite.setFrameSequence(frameSequence);
        } catch (Exception e) {
            // If the sheet can't be loaded or scaled, loadingSprite stays null and paint shows
            // only the text.
            return;
        }
    }

    /**
     * Rereads the canvas size, because it can differ from the size at construction. The midpMode
     * flag decides which Option command is offered and where a missing ad or an error sends
     * control. The timer is created only while none exists, so repeated calls don't stack refresh
     * tasks until stopTimer clears it.
     */
    public final void startAds(boolean midpMode) {
        frameCount = 0;

        screenWidth = getWidth();
        screenHeight = getHeight();
        this.midpMode = midpMode;
        adLoader = new AdManager(midlet, Config.adId, screenWidth, screenHeight, this, Config.platform, "true");
        adLoader.startAdThread();
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.schedule(new RefreshTask(this), 500, 500);
        }
    }
    private Image loadingImage;
    public Sprite loadingSprite;

    /**
     * On the "nokia1" platform the screen is black on white; on all others it is white on black.
     */
    protected final void paint(Graphics g) {
        if (Config.platform.equals("nokia1")) {
            g.setColor(255, 255, 255);
        } else {
            g.setColor(0, 0, 0);
        }
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setFont(textFont);
        if (Config.platform.equals("nokia1")) {
            g.setColor(0, 0, 0);
        } else {
            g.setColor(255, 255, 255);
        }


        if (adImage != null) {
            g.drawImage(adImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            g.drawString(this.promoText, textX, screenHeight / 3, Graphics.TOP | Graphics.LEFT);
            // The image holds 12 frames, so width/24 is half a frame, which centres one frame
            // horizontally. Without the sheet there is no sprite, and only the text shows.
            if (loadingSprite != null) {
                loadingSprite.setPosition(screenWidth / 2 - loadingImage.getWidth() / 24, screenHeight / 2 - loadingImage.getHeight() / 2);
                this.loadingSprite.paint(g);
            }
        }
    }

    /**
     * Any tap inside the current canvas bounds opens the ad link, then the screen is repainted.
     */
    protected final void pointerPressed(int x, int y) {
        if (x < getWidth() && y < getHeight()) {
            openAdLink();
        }
        repaint();
    }

    /**
     * Setting the field back to null lets a later startAds schedule a fresh timer.
     */
    final void stopTimer() {
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }
    }

    /**
     * Removes all five possible commands so that only the newly added ones show. Any exception is
     * printed and swallowed, so the caller still goes on to add its commands.
     */
    private void clearCommands() {
        try {
            removeCommand(clickCommand);
            removeCommand(optionCommand);
            removeCommand(skipCommand);
            removeCommand(optionAltCommand);
            removeCommand(exitCommand);
            return;
        } catch (Exception e) {
            System.out.println("Exception in showOptionMenu " + e);
        }
    }

    /**
     * Expects element 0 of adsData to be the image and element 1 the URL. With an image,
     * serviceRepaints paints it at once, before the commands are swapped. The two modes differ
     * only in which Option command is added, and that choice later decides whether Skip or Exit is
     * offered.
     */
    public final void adsReceived(Vector adsData) {
        adImage = (Image) adsData.elementAt(0);
        adUrl = (String) adsData.elementAt(1);
        if (adImage != null) {
            if (midpMode) {
                repaint();
                serviceRepaints();
                clearCommands();
                clickCommand = new Command("Click", Command.OK, 1);
                optionCommand = new Command("Option", Command.OK, 2);
                addCommand(clickCommand);
                addCommand(optionCommand);
                setCommandListener(this);
            } else {
                repaint();
                serviceRepaints();
                clearCommands();

                clickCommand = new Command("Click", Command.OK, 1);
                optionAltCommand = new Command("Option", Command.OK, 2);
                addCommand(clickCommand);
                addCommand(optionAltCommand);
                setCommandListener(this);
            }
            // Once an outcome is known, refreshing stops.
            stopTimer();
        } else {
            if (midpMode) {
                midlet.startGame();
            } else {
                midlet.midpStop();
            }
            stopTimer();
        }
    }

    /**
     * The error code is not examined. Routing is the same as for an ad without an image.
     */
    public final void adsReceivedError(int errorCode) {
        if (midpMode) {
            midlet.startGame();
        } else {
            midlet.midpStop();
        }
        stopTimer();
    }

    /**
     * Each command is compared by identity in turn, so only the branch for the pressed command
     * runs.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == clickCommand) {
            openAdLink();
        }
        if (c == optionCommand) {
            repaint();
            serviceRepaints();
            clearCommands();
            // Skip, offered in midp mode, later leads to midlet.startGame.
            skipCommand = new Command("Skip", Command.CANCEL, 3);
            addCommand(skipCommand);
            setCommandListener(this);
        }

        if (c == optionAltCommand) {
            repaint();
            serviceRepaints();
            clearCommands();
            // Exit, offered outside midp mode, later leads to midlet.midpStop.
            exitCommand = new Command("Exit", Command.EXIT, 3);
            addCommand(exitCommand);
            setCommandListener(this);
        }
        if (c == skipCommand) {
            midlet.startGame();
        }
        if (c == exitCommand) {
            midlet.midpStop();
        }
    }

    /**
     * If the platform can't open adUrl, the exception is printed and the ad screen stays up.
     */
    private void openAdLink() {
        try {
            midlet.platformRequest(adUrl);
        } catch (ConnectionNotFoundException ex) {
            System.out.println("Exception commandAction : " + ex);
        }
    }
}
