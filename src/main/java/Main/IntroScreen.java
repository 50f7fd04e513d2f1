/*
 * Fetches and shows the full-screen ad that comes between a race and its result. init starts an
 * AdManager thread with the configured id and platform and the screen size. adsReceived keeps the
 * image and its link in static fields, and showAd moves the image to shown and clears ad. draw
 * centres shown on black. A tap on the ad or key -5 opens the link; anything else sets
 * GameCanvas.state to the game-over state.
 */
package Main;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AdListener;
import unnamed.AdManager;

/**
 * The full-screen ad between a race's end and its result. The ad is fetched once, in init, and
 * shown once.
 */
public final class IntroScreen implements AdListener {

    public static Image ad;
    private static Image shown;
    private static String link;
    private Midlet midlet;
    private int width;
    private int height;

    public IntroScreen(Midlet midlet) {
        this.midlet = midlet;
    }

    final void init(int w, int h) {
        this.width = w;
        this.height = h;
        new AdManager(this.midlet, Config.adId, w, h, this, Config.platform, "true").startAdThread();
    }

    /**
     * An empty Vector means no ad was found.
     */
    public final void adsReceived(Vector adsData) {
        // A Vector needs at least the image and its link; an empty one leaves any earlier ad in
        // place.
        if (adsData.size() > 1) {
            link = (String) adsData.elementAt(1);
            ad = (Image) adsData.elementAt(0);
        }
    }

    public final void adsReceivedError(int errorCode) {
    }

    public static void showAd() {
        shown = ad;
        // Clearing ad means a second showAd without a new adsReceived leaves shown null, and draw
        // shows plain black.
        ad = null;
    }

    final void draw(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, this.width, this.height);
        if (shown != null) {
            graphics.drawImage(shown, this.width / 2, this.height / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    final void keyPressed(int keyCode) {
        if (keyCode == -5) {
            this.openLink();
        } else {
            GameCanvas.state = GameCanvas.stateGameOver;
        }
    }

    final void pointerPressed(int x, int y) {
        // The hit box is the image's centred rectangle. For example, a 40 by 30 ad on a 240 by 320
        // screen takes x 101 to 139 and y 146 to 174.
        if (shown != null && Math.abs(x - this.width / 2) < shown.getWidth() / 2
                && Math.abs(y - this.height / 2) < shown.getHeight() / 2) {
            this.openLink();
        } else {
            GameCanvas.state = GameCanvas.stateGameOver;
        }
    }

    private void openLink() {
        try {
            // Any exception is swallowed, so a failed request leaves the screen as it was.
            this.midlet.platformRequest(link);
        } catch (Exception e) {
        }
    }
}
