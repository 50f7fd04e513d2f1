/*
 * Runs the timed mode's countdown, score and rounds, all driven by draw being called once per
 * frame. Every 40 calls take a second off timeLeft. While the game runs with roadLayer colliding
 * and roadMap not, score rises at a rate set by speedLevel, and the best score is saved under
 * MaxScoreTimeTrial. When time reaches zero the round is judged against nextTarget: a miss shows
 * the time-over image and ends the game after 30 more frames, while a hit shows the go-for image
 * and, after 60 frames, starts a longer round with zero score and a higher target. The static
 * finished flag is set here and by CarSprite and is cleared by reset.
 */
package unnamed;

import Main.GameCanvas;
import Main.IntroScreen;
import Main.Resources;
import Main.RecordStorage;

import javax.microedition.lcdui.Graphics;

public final class TimeTrial {

    private GameCanvas game;
    public int score = 0;
    public int maxScore = 0;
    /**
     * Replaced by reset, which the constructor calls, so a run starts at 30 seconds.
     */
    private int timeLeft = 60;
    private int tickCount;
    private int frameTick = 1;
    private int waitFrames = 0;
    private int timeLimit = 30;
    public static boolean finished = false;

    private int outcome = 0;
    private int nextTarget = 100;

    /** Creates a new instance of TimeTrial */
    public TimeTrial(GameCanvas gameCanvas) {
        game = gameCanvas;
        reset();
    }

    public final void reset() {
        tickCount = 1;
        outcome = 0;
        timeLeft = 30;
        score = 0;
        String maxScoreStr;
        // max score
        if ((maxScoreStr = RecordStorage.readValue("MaxScoreTimeTrial")).length() == 0) {
            maxScore = 0;
        } else {
            try {
                maxScore = Integer.parseInt(maxScoreStr);
            } catch (NumberFormatException nfe) {
            }
        }
        RecordStorage.writeValue("MaxScoreTimeTrial", "" + maxScore);
        frameTick = 1;
        waitFrames = 0;

        finished = false;

        timeLimit = 30;
        nextTarget = 100;
    }

    public final void draw(Graphics g) {

        // tickCount runs from 1 to 40, so a second is taken on every 40th call; once timeLeft is
        // 0, tickCount just keeps counting.
        if (tickCount % 40 == 0 && timeLeft > 0) {
            timeLeft--;
            tickCount = 1;
        } else {
            tickCount++;
        }
        g.setFont(GameCanvas.font);
        g.setColor(0xff, 0x2d, 0x43);
        g.drawString("" + timeLeft, GameCanvas.screenWidth - (GameCanvas.timerImage.getWidth() / 2),
                50 - Resources.topOffset + (GameCanvas.timerImage.getHeight() / 3) + (GameCanvas.timerImage.getHeight() / 10),
                Graphics.HCENTER | Graphics.TOP);

        if (GameCanvas.running && game.roadLayer.collided && !game.roadMap.collided) {
            // Integer division sets the rate: speedLevel 1 scores on every 10th call, and
            // speedLevel 3 on every 3rd, since 10 / 3 = 3.
            if (frameTick % (10 / game.speedLevel) == 0) {
                score++;
                frameTick = 1;
            } else {
                frameTick++;
            }
        }
        // The best score is written to the record store each time it rises, not only at round end.
        if (score > maxScore) {
            maxScore = score;
            RecordStorage.writeValue("MaxScoreTimeTrial", "" + maxScore);
        }


        // Clearing running makes this block run once per round; nextTarget grows by 150 on each
        // hit, from 100 to 250 to 400.
        if (timeLeft == 0 && GameCanvas.running) {
            if (score >= nextTarget) {
                outcome = 1;
                nextTarget += 150;
            } else {
                outcome = 0;

            }
            GameCanvas.running = false;
            if (game.midlet.isSoundOn) {
                if (game.midlet.mainMenu.soundOption == 1) {
                    game.soundPlayer.stop();
                    game.soundPlayer.stopEffect();
                }
            }
        }
        if (timeLeft == 0 && outcome == 0) {
            g.drawImage(GameCanvas.timeOverImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2,
                    Graphics.VCENTER | Graphics.HCENTER);
            // waitFrames counts the frames the time-over image stays up before the game leaves
            // this mode.
            if (waitFrames == 30) {
                finished = true;
                game.midlet.checkRateMe();
                if (IntroScreen.ad != null) {
                    IntroScreen.showAd();
                    GameCanvas.state = GameCanvas.stateIntro;
                    return;
                }
                GameCanvas.state = GameCanvas.stateGameOver;
            } else {
                waitFrames++;
            }
        } else if (timeLeft == 0 && outcome == 1) {
            g.drawImage(GameCanvas.goForImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2,
                    Graphics.VCENTER | Graphics.HCENTER);
            if (waitFrames == 60) {
                // A paused game gets its new round but stays paused; Resume starts it.
                if (game.midlet.isSoundOn && !GameCanvas.paused) {
                    if (game.midlet.mainMenu.soundOption == 1) {
                        game.soundPlayer.play();
                    }
                }

                GameCanvas.running = !GameCanvas.paused;
                // Each new round is 10 seconds longer (30, then 40, then 50), because timeLeft
                // takes the old limit plus 10 before the limit is raised.
                timeLeft = timeLimit + 10;
                timeLimit += 10;
                score = 0;
                game.speedLevel = 1;
                GameCanvas.speedShift = 1;
                game.sliderX = 0;
                // A collided road map is put back at a fixed position and angle and its flag is
                // cleared, since scoring needs roadMap.collided to be false.
                if (game.roadMap.collided) {
                    game.posX = 61928352;
                    game.posY = 71134816;
                    game.angle = -64;
                    game.roadMap.collided = false;
                }
                waitFrames = 0;

            } else {
                waitFrames++;
            }
        }
    }
}
