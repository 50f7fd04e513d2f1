package Main;

import java.util.TimerTask;

/**
 * The game canvas's tick: moves the car, counts the ready banner down and repaints.
 */
final class ScrollTask extends TimerTask {

    private final GameCanvas canvas;

    ScrollTask(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        canvas.update();
        canvas.updateReady();
        canvas.repaint();
    }
}
