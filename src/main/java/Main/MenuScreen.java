/*
 * Runs the car choice inside GameCanvas. carType 1 to 3 picks one of carSprite's three arrays, and
 * lane 1 to 3 picks a sprite in it. draw previews that sprite above the rows. Keys cycle both
 * values with wrap-around; -5 moves the game to the mode choice and -7 goes back. Taps are turned
 * into the same key codes, so both kinds of input share one set of rules.
 */
package Main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * The car choice: carType picks the sprite set, lane the sprite within it.
 */
public final class MenuScreen {

    // Rows that a tap changes: the car, the lane, and Next. The car is drawn above them, clear of
    // the race view, where a sprite left behind would collide.
    private static int carRow = 160;
    private static int laneRow = 190;
    private static int nextRow = 230;
    private static int rowHeight = 25;
    private GameCanvas game;
    /**
     * Both carType and lane stay within 1 to 3, and reset returns them to 1.
     */
    public int carType = 1;
    public int lane = 1;

    MenuScreen(GameCanvas game) {
        this.game = game;
    }

    public final void reset() {
        this.carType = 1;
        this.lane = 1;
    }

    final void draw(Graphics graphics) {
        int centre = GameCanvas.screenWidth / 2;
        Sprite[] sprites = this.carType == 1 ? this.game.carSprite.carSprites0
                : this.carType == 2 ? this.game.carSprite.carSprites1 : this.game.carSprite.carSprites2;
        // lane 1 to 3 becomes array index 0 to 2.
        Sprite car = sprites[this.lane - 1];
        car.setFrame(1);
        // The sprite's bottom edge sits 10 pixels above the car row, at y 150.
        car.setPosition(centre - car.getWidth() / 2, carRow - 10 - car.getHeight());
        car.paint(graphics);
        graphics.setFont(GameCanvas.font);
        graphics.setColor(255, 255, 255);
        graphics.drawString("Choose your car", centre, 50, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString("< Car " + this.carType + " >", centre, carRow, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString("Colour " + this.lane, centre, laneRow, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString("Next", centre, nextRow, Graphics.HCENTER | Graphics.TOP);
    }

    final void keyPressed(int keyCode) {
        if (keyCode == -3) {
            // Steps down with wrap: 2 gives 1, and 1 gives 3.
            this.carType = this.carType == 1 ? 3 : this.carType - 1;
        } else if (keyCode == -4) {
            // Steps up with wrap: 3 % 3 + 1 = 1.
            this.carType = this.carType % 3 + 1;
        } else if (keyCode == -1) {
            this.lane = this.lane == 1 ? 3 : this.lane - 1;
        } else if (keyCode == -2) {
            this.lane = this.lane % 3 + 1;
        } else if (keyCode == -5) {
            GameCanvas.state = GameCanvas.stateScene;
        } else if (keyCode == -7) {
            this.game.goBack();
        }
    }

    final void pointerReleased(int x, int y) {
        // A tap only steps forward, as -4 and -2 do, so from 3 it wraps to 1. Each row takes 25
        // pixels from its top.
        if (y >= carRow && y < carRow + rowHeight) {
            this.keyPressed(-4);
        } else if (y >= laneRow && y < laneRow + rowHeight) {
            this.keyPressed(-2);
        } else if (y >= nextRow && y < nextRow + rowHeight) {
            this.keyPressed(-5);
        }
    }
}
