/*
 * Draws the player's car for the chosen car type and lane, animates its steering frames, and shows
 * a falling blast when a collision is flagged. loadImages scales three four-frame strips per car
 * type, plus a five-frame blast strip, all sized from GameCanvas.minDimension. draw reads
 * menuScreen.carType and lane on every call to pick the sprite, and it advances the frame only
 * while the game runs unpaused. Once the car drops below the bottom limit, draw stops the sound,
 * marks TimeTrial finished, and moves the game to the intro state when an ad is waiting or to game
 * over otherwise. The public static collided flag is cleared by reset; when it is true, draw moves
 * the car down and paints the blast.
 */
package unnamed;

import Main.GameCanvas;
import Main.ImageUtil;
import Main.IntroScreen;
import Main.Layout;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class CarSprite {

    private GameCanvas game;
   
    private Image blastImage;

    private Sprite blastSprite;
    private Image[] carImages0 = new Image[3];
    private Image[] carImages1 = new Image[3];
    private Image[] carImages2 = new Image[3];
    public Sprite[] carSprites0 = new Sprite[3];
    public Sprite[] carSprites1 = new Sprite[3];
    public Sprite[] carSprites2 = new Sprite[3];
    private int y;
    private int x;
    private int frame = 1;
    /**
     * draw counts frame up to steerFrame and then jumps back to turnState; both must be 0 to 3,
     * the frames in each car strip.
     */
    public int steerFrame;
    public int turnState;
    /**
     * Read once when the class is initialized, so later changes to Layout.bottom are not seen.
     */
    private static int bottomLimit = Layout.bottom;
    public static boolean collided = false;

    /** Creates a new instance of CarSprite */
    public CarSprite(GameCanvas gameCanvas) {
        game = gameCanvas;
        loadImages();
        reset();
    }

    public final void reset() {
        // Centers the car: with a 240-pixel screen and a 50-pixel frame, x is 120 - 25 = 95. y
        // puts the car's bottom at the slider image's top, then lowers it by a sixth of the car's
        // height.
        x = (GameCanvas.screenWidth / 2) - (carSprites0[0].getWidth() / 2);
        y = GameCanvas.screenHeight - (game.sliderImage.getHeight()) - carSprites0[0].getHeight() + ((carSprites0[0].getHeight()) / 6) ;
        collided = false;
        game.grassMap.car = null;
        frame = 1;
        steerFrame = 2;
        turnState = 1;
    }

    private void loadImages() {

        int frameWidth, width, height, i;
        // With minDimension 240 each frame is 50 pixels square, and each strip is scaled to 200 by
        // 50 to hold four frames.
        frameWidth = (int) ((GameCanvas.minDimension) * 0.20833333333333337);
        width = frameWidth << 2;
        height = (int) ((GameCanvas.minDimension) * 0.20833333333333337);
        try {
            for (i = 0; i < 3; i++) {
                carImages0[i] = ImageUtil.resize(Image.createImage("/res/item/gameobject/Maincar/car0_" + i + ".png"), width, height);
                carImages1[i] = ImageUtil.resize(Image.createImage("/res/item/gameobject/Maincar/car1_" + i + ".png"), width, height);
                carImages2[i] = ImageUtil.resize(Image.createImage("/res/item/gameobject/Maincar/car2_" + i + ".png"), width, height);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        for (i = 0; i < 3; i++) {
            // Frame width is a quarter of the scaled strip, matching the four-frame layout above.
            carSprites0[i] = new Sprite(carImages0[i], carImages0[i].getWidth() / 4, carImages0[i].getHeight());
            carSprites1[i] = new Sprite(carImages1[i], carImages1[i].getWidth() / 4, carImages1[i].getHeight());
            carSprites2[i] = new Sprite(carImages2[i], carImages2[i].getWidth() / 4, carImages2[i].getHeight());
        }

        // The blast strip holds five frames, each a quarter of minDimension wide (60 pixels at
        // 240), so it is 300 by 60 in all.
        frameWidth = (int) ((GameCanvas.minDimension) * 0.25);
        width = frameWidth * 5;
        height = (int) ((GameCanvas.minDimension) * 0.25);
        try {
            blastImage = ImageUtil.resize(Image.createImage("/res/item/gameobject/blast.png"), width, height);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        blastSprite = new Sprite(blastImage, blastImage.getWidth() / 5, blastImage.getHeight());
    }

    public final void draw(Graphics g) {

        // carType 1 to 3 picks the sprite set and lane 1 to 3 the array slot; any other carType
        // draws no car, and a lane outside 1 to 3 throws.
        if (game.menuScreen.carType == 1) {
            System.out.println("frameNo" + frame);
            carSprites0[game.menuScreen.lane - 1].setFrame(frame);
            carSprites0[game.menuScreen.lane - 1].setPosition(x, y);
            carSprites0[game.menuScreen.lane - 1].paint(g);
        } else if (game.menuScreen.carType == 2) {
            carSprites1[game.menuScreen.lane - 1].setFrame(frame);
            carSprites1[game.menuScreen.lane - 1].setPosition(x, y);
            carSprites1[game.menuScreen.lane - 1].paint(g);
        } else if (game.menuScreen.carType == 3) {
            carSprites2[game.menuScreen.lane - 1].setFrame(frame);
            carSprites2[game.menuScreen.lane - 1].setPosition(x, y);
            carSprites2[game.menuScreen.lane - 1].paint(g);
        }
        // for animation
        if (GameCanvas.running && !GameCanvas.showReady && !GameCanvas.paused) {
            // With the values set by reset, frame goes 1, 2, 1, 2 and so on, because reaching
            // steerFrame sends it back to turnState.
            if (frame < steerFrame) {
                frame++;
            } else {
                frame = turnState;
            }
        }
        if (collided) {
            System.out.println("in collideeeeee");
            // While collided, the car and the blast drop by a tenth of the sprite width per call,
            // 5 pixels for a 50-pixel car, until y passes bottomLimit.
            y += carSprites0[0].getWidth()/10;
            // nextFrame wraps after the fifth frame, so the blast loops while it falls.
            blastSprite.nextFrame();
            blastSprite.setPosition(x, y);
            blastSprite.paint(g);
        }
        // The sound is stopped only when it is on with option 1, and a pending IntroScreen.ad
        // sends the game to the intro state instead of game over.
        if (y > bottomLimit) {
            if (game.midlet.isSoundOn) {
                if (game.midlet.mainMenu.soundOption == 1) { 
                    game.soundPlayer.stop();
                    game.soundPlayer.stopEffect();
                }
            }
            TimeTrial.finished = true;
            game.midlet.checkRateMe();
            if (IntroScreen.ad != null) {
                IntroScreen.showAd();
                GameCanvas.state = GameCanvas.stateIntro;
                return;
            }
            GameCanvas.state = GameCanvas.stateGameOver;
        }
    }
}
