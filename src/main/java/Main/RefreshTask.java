package Main;

import java.util.TimerTask;

/**
 * AdScreen's tick while it waits for an ad: animates the loading sprite and the promo text. With
 * no ad after maxFrames ticks it leaves the screen as adsReceivedError does.
 */
final class RefreshTask extends TimerTask {

    private static final int maxFrames = 20;
    private final AdScreen screen;

    RefreshTask(AdScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        screen.frameCount++;
        if (screen.loadingSprite != null) {
            screen.loadingSprite.nextFrame();
        }
        screen.textX -= 10;
        if (screen.textX < -screen.textFont.stringWidth(screen.promoText)) {
            screen.textX = screen.screenWidth;
        }
        screen.repaint();
        if (screen.frameCount >= maxFrames) {
            screen.adsReceivedError(-1);
        }
    }
}
