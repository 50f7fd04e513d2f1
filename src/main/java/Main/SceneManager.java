/*
 * Runs the mode choice inside GameCanvas: 1 is One Way and 2 is Time Trial. draw shows both with
 * their best scores, taking the first from the game and the second from its timeTrial. Keys toggle
 * the mode; -5 or a tap starts the race and -7 goes back.
 */
package Main;

import javax.microedition.lcdui.Graphics;

/**
 * The mode choice: 1 One Way, 2 Time Trial, each with its best score.
 */
public final class SceneManager {

    // Mode n is drawn and tapped at rowTop + (n - 1) * rowHeight.
    private static int rowTop = 120;
    private static int rowHeight = 50;
    private GameCanvas game;
    public int mode = 1;

    SceneManager(GameCanvas game) {
        this.game = game;
    }

    public final void reset() {
        this.mode = 1;
    }

    final void draw(Graphics graphics) {
        int centre = GameCanvas.screenWidth / 2;
        graphics.setFont(GameCanvas.font);
        graphics.setColor(255, 114, 0);
        // The highlight is a box half the screen wide and 44 high; for mode 2 it starts at y 170.
        graphics.fillRect(centre / 2, rowTop + (this.mode - 1) * rowHeight, centre, rowHeight - 6);
        graphics.setColor(255, 255, 255);
        graphics.drawString("Choose the mode", centre, 50, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString("One Way", centre, rowTop + 2, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString("Best: " + this.game.bestScore, centre, rowTop + 22, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString("Time Trial", centre, rowTop + rowHeight + 2, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString("Best: " + this.game.timeTrial.maxScore, centre, rowTop + rowHeight + 22, Graphics.HCENTER | Graphics.TOP);
    }

    final void keyPressed(int keyCode) {
        if (keyCode == -1 || keyCode == -2) {
            // 3 - mode swaps 1 and 2.
            this.mode = 3 - this.mode;
        } else if (keyCode == -5) {
            GameCanvas.state = GameCanvas.stateGame;
            // showReady makes the race open on the ready banner, which ScrollTask's updateReady
            // counts down.
            GameCanvas.showReady = true;
        } else if (keyCode == -7) {
            this.game.goBack();
        }
    }

    final void pointerReleased(int x, int y) {
        if (y >= rowTop && y < rowTop + 2 * rowHeight) {
            // For example, y = 125 gives mode 1 and y = 175 gives mode 2; the mode is set before
            // the race starts.
            this.mode = (y - rowTop) / rowHeight + 1;
            this.keyPressed(-5);
        }
    }
}
