/*
 * Races through GameCanvas after one trip to the main menu for the whole class. The tests cover
 * score, steering, speed levels and crashes, the time trial's target and clock, and pause by key
 * and by tap. They also cover holding the race while hidden, the banner link, orientation, the
 * rate-me prompt and the speed slider. The tests share one Midlet and GameCanvas's static fields
 * (state, paused, running, speedShift). So every test but the rate-me one starts its own race, and
 * stored values a test depends on are written first.
 */
package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.CarSprite;

public class RaceTest {

    private static Midlet midlet;

    @BeforeClass
    public static void start() throws Exception {
        midlet = Emulator.toMainMenu();
        Emulator.holdTicks();
        // No interstitial here: each race ends on the result screen.
        Emulator.await(() -> IntroScreen.ad != null);
        // Clearing only after the wait matters: if it were cleared before the ad arrived, the ad
        // would be set again afterwards.
        IntroScreen.ad = null;
    }

    /**
     * The tests advance a race by painting, one fresh screen per paint.
     */
    private static void paint(GameCanvas game, int times) {
        for (int i = 0; i < times; i++) {
            game.paint(new Emulator.Screen());
        }
    }

    @Test
    public void oneWayScoresSteersAcceleratesAndCrashesOnGrass() throws Exception {
        // Resets the stored best to 0, so the score of 2 after twenty paints also becomes the
        // stored best.
        RecordStorage.writeValue("MaxScoreOneWay", "0");
        GameCanvas game = Emulator.race(1);
        paint(game, 20);
        assertEquals(2, game.score);
        assertEquals("2", RecordStorage.readValue("MaxScoreOneWay"));

        int angle = game.angle;
        // Holding 54 for a single update turns the car by exactly one step; releasing it right
        // after keeps the turn to one tick.
        game.keyPressed(54);
        game.update();
        game.keyReleased(54);
        assertEquals(angle + 1, game.angle);

        // Holding 53 for 25 paints must pass through levels 1, 2 and 3, and the static speedShift
        // must equal speedLevel after every paint.
        game.keyPressed(53);
        game.serviceRepaints();
        Set<Integer> levels = new HashSet<Integer>();
        for (int i = 0; i < 25; i++) {
            paint(game, 1);
            levels.add(game.speedLevel);
            assertEquals(game.speedLevel, GameCanvas.speedShift);
        }
        game.keyReleased(53);
        game.serviceRepaints();
        assertEquals(new HashSet<Integer>(Arrays.asList(1, 2, 3)), levels);

        Emulator.steerUntil(game, () -> CarSprite.collided);
        // Thirty paints after the collision must be enough to reach game over.
        paint(game, 30);
        assertEquals(GameCanvas.stateGameOver, GameCanvas.state);
    }

    @Test
    public void timeTrialScoresOnTheRoadAgainstTheClock() throws Exception {
        GameCanvas game = Emulator.race(2);
        // On the road all the way: over the target of 100, so the next round has 10 s more.
        Emulator.Screen screen = new Emulator.Screen();
        // The cap of 1300 paints keeps the loop from running forever if the goFor image never
        // shows.
        for (int i = 0; i < 1300 && !screen.images.contains(GameCanvas.goForImage); i++) {
            screen = new Emulator.Screen();
            game.paint(screen);
        }
        assertTrue(game.timeTrial.score >= 100);
        // The best is read once here and compared again at the end, where a round under the target
        // must leave it unchanged.
        int best = game.timeTrial.maxScore;
        assertEquals(String.valueOf(best), RecordStorage.readValue("MaxScoreTimeTrial"));
        // Hidden during the banner: the next round waits for Resume.
        game.hideNotify();
        // Sixty paints while hidden must not restart the race; only the -5 key does, and the first
        // paint after it shows the text 40 and a score reset below 2.
        paint(game, 60);
        assertFalse(GameCanvas.running);
        game.keyPressed(-5);
        game.serviceRepaints();
        screen = new Emulator.Screen();
        game.paint(screen);
        assertTrue(GameCanvas.running);
        assertTrue(screen.texts.toString(), screen.texts.contains("40"));
        assertTrue(game.timeTrial.score < 2);

        // Off the road the score stops; the time runs out under the target.
        Emulator.race(2);
        paint(game, 30);
        Emulator.steerUntil(game, () -> midlet.gameCanvas.roadMap.collided);
        // Captured once the car is on the grass; the score must not change up to the timeOver
        // image, and the state is still stateGame at that point. 31 more paints then bring game
        // over.
        int score = game.timeTrial.score;
        for (int i = 0; i < 1300 && !screen.images.contains(GameCanvas.timeOverImage); i++) {
            screen = new Emulator.Screen();
            game.paint(screen);
        }
        assertEquals(score, game.timeTrial.score);
        assertEquals(GameCanvas.stateGame, GameCanvas.state);
        paint(game, 31);
        assertEquals(GameCanvas.stateGameOver, GameCanvas.state);
        assertEquals(String.valueOf(best), RecordStorage.readValue("MaxScoreTimeTrial"));
    }

    @Test
    public void pauseResumesOrLeavesByKeyAndByTap() throws Exception {
        GameCanvas game = Emulator.race(1);
        // Key -1 pauses the race and stops it.
        game.keyPressed(-1);
        assertTrue(GameCanvas.paused && !GameCanvas.running);
        // Right three times wraps back to resume.
        for (int i = 0; i < 3; i++) {
            game.keyPressed(-4);
        }
        game.keyPressed(-5);
        assertTrue(!GameCanvas.paused && GameCanvas.running);
        game.keyPressed(-1);
        // Taps on row 160 at x 50, 120 and 190 reach the same three results as the keys: resume,
        // stateMenu, and the main menu.
        game.pointerReleased(50, 160);
        assertTrue(!GameCanvas.paused && GameCanvas.running);

        game.keyPressed(-1);
        // One step right and then select leaves for stateMenu.
        game.keyPressed(-4);
        game.keyPressed(-5);
        assertEquals(GameCanvas.stateMenu, GameCanvas.state);
        game = Emulator.race(1);
        game.keyPressed(-1);
        game.pointerReleased(120, 160);
        assertEquals(GameCanvas.stateMenu, GameCanvas.state);

        game = Emulator.race(1);
        game.keyPressed(-1);
        // Left from the first wraps to the last: the main menu.
        game.keyPressed(-3);
        game.keyPressed(-5);
        Emulator.shows(midlet.mainMenu);
        game = Emulator.race(1);
        game.keyPressed(-1);
        game.pointerReleased(190, 160);
        Emulator.shows(midlet.mainMenu);
    }

    @Test
    public void hiddenCanvasHoldsTheRaceUntilResumed() throws Exception {
        // Hidden, as by a call, during the ready banner and again mid-race.
        GameCanvas game = Emulator.ready(1);
        game.hideNotify();
        // Twenty updateReady calls after hideNotify must leave the race paused rather than
        // starting it.
        for (int i = 0; i < 20; i++) {
            game.updateReady();
        }
        assertTrue(GameCanvas.paused && !GameCanvas.running);
        game = Emulator.race(1);
        game.hideNotify();
        int score = game.score;
        int angle = game.angle;
        // While hidden, key 52, twenty paints and an update must change neither the score nor the
        // angle.
        game.keyPressed(52);
        game.serviceRepaints();
        paint(game, 20);
        game.update();
        game.keyReleased(52);
        assertTrue(GameCanvas.paused && !GameCanvas.running);
        assertEquals(Arrays.asList(score, angle), Arrays.asList(game.score, game.angle));
        game.keyPressed(-5);
        assertTrue(!GameCanvas.paused && GameCanvas.running);
    }

    @Test
    public void topBannerOpensTheAdLink() throws Exception {
        GameCanvas game = Emulator.race(1);
        // Cleared so that the await below passes only on the link this tap opens.
        Emulator.opened.clear();
        game.pointerPressed(100, 10);
        assertTrue(GameCanvas.paused);
        // The link may open after the press returns, so the test waits for it rather than checking
        // at once.
        Emulator.await(() -> Emulator.opened.contains(Resources.adUrl));
    }

    @Test
    public void anotherOrientationBlocksKeysUntilRestored() throws Exception {
        GameCanvas game = Emulator.race(1);
        // At 320 by 240 the -1 key is ignored and the canvas paints the "is not supported" text.
        // Back at 240 by 320, the same key pauses.
        game.sizeChanged(320, 240);
        game.keyPressed(-1);
        assertFalse(GameCanvas.paused);
        game.serviceRepaints();
        Emulator.Screen screen = new Emulator.Screen();
        game.paint(screen);
        assertTrue(screen.texts.contains("is not supported"));
        game.sizeChanged(240, 320);
        game.keyPressed(-1);
        assertTrue(GameCanvas.paused);
    }

    @Test
    public void thirdFinishedRaceAsksOnceToRateTheGame() throws Exception {
        // With the count reset to 0, four calls must open the store link exactly once. The sleep
        // gives any late second opening time to show up before the list is compared.
        RecordStorage.writeValue("RaceCount", "0");
        Emulator.opened.clear();
        for (int i = 0; i < 4; i++) {
            midlet.checkRateMe();
        }
        Emulator.await(() -> Emulator.opened.contains(GameCanvas2.appStoreUrl));
        Thread.sleep(300);
        assertEquals(Arrays.asList(GameCanvas2.appStoreUrl), Emulator.opened);
    }

    @Test
    public void sliderDragSetsTheSpeedWithinTheBar() throws Exception {
        GameCanvas game = Emulator.race(1);
        paint(game, 2);
        // A drag at x 66 on row 300 sets level 3 and moves the slider to 66. A drag at x 10 on the
        // same row gives level 1.
        game.pointerDragged(66, 300);
        assertEquals(Arrays.asList(3, 66), Arrays.asList(game.speedLevel, game.sliderX));
        // Past the bar's end, or above the slider's band, a drag does nothing.
        game.pointerDragged(90, 300);
        game.pointerDragged(10, 200);
        assertEquals(3, game.speedLevel);
        game.pointerDragged(10, 300);
        assertEquals(Arrays.asList(1, 10), Arrays.asList(game.speedLevel, game.sliderX));
    }
}
