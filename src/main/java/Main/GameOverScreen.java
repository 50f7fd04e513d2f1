/*
 * Draws the race result inside GameCanvas and handles its two choices. draw reads the score and
 * best score from the game itself when the mode is 1, and from its timeTrial otherwise. Keys and
 * taps set choice and then call select(). select() either returns through game.goBack or resets
 * the game and shows the main menu. reset puts the frame back on the left choice before a new
 * result is shown.
 */
package Main;

import javax.microedition.lcdui.Graphics;

/**
 * The result: the race's score, the best of its mode, and Menu or Main Menu.
 */
final class GameOverScreen {

    // The two choices sit side by side in a row from choiceTop, each half the screen wide.
    private static int choiceTop = 258;
    private GameCanvas game;
    private Midlet midlet;
    private int choice = 0;

    GameOverScreen(GameCanvas game, Midlet midlet) {
        this.game = game;
        this.midlet = midlet;
    }

    final void reset() {
        this.choice = 0;
    }

    final void draw(Graphics graphics) {
        int centre = GameCanvas.screenWidth / 2;
        boolean oneWay = this.game.sceneManager.mode == 1;
        graphics.drawImage(GameCanvas.gameOverImage, centre, 10, Graphics.HCENTER | Graphics.TOP);
        graphics.setFont(GameCanvas.font);
        graphics.setColor(255, 255, 255);
        // Only mode 1 takes the game's own counters; any other mode takes timeTrial's.
        graphics.drawString("Score: " + (oneWay ? this.game.score : this.game.timeTrial.score), centre, 214, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString("Best: " + (oneWay ? this.game.bestScore : this.game.timeTrial.maxScore), centre, 234, Graphics.HCENTER | Graphics.TOP);
        graphics.setColor(255, 114, 0);
        // On a 240-wide screen the frame is at x 4 for choice 0 and x 124 for choice 1, 112 wide
        // either way.
        graphics.drawRect(this.choice * centre + 4, choiceTop, centre - 8, 30);
        graphics.setColor(255, 255, 255);
        graphics.drawString("Menu", centre / 2, choiceTop + 6, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString("Main Menu", centre + centre / 2, choiceTop + 6, Graphics.HCENTER | Graphics.TOP);
    }

    final void keyPressed(int keyCode) {
        // With only two choices, -3 and -4 both just swap them.
        if (keyCode == -3 || keyCode == -4) {
            this.choice = 1 - this.choice;
        } else if (keyCode == -5) {
            this.select();
        }
    }

    final void pointerReleased(int x, int y) {
        // Taps count only within y 258 to 287; the screen's left half is Menu and the right half
        // is Main Menu.
        if (y >= choiceTop && y < choiceTop + 30) {
            this.choice = x < GameCanvas.screenWidth / 2 ? 0 : 1;
            this.select();
        }
    }

    private void select() {
        if (this.choice == 0) {
            this.game.goBack();
        } else {
            this.game.reset();
            this.midlet.StartMenuScreen();
        }
    }
}
