/*
 * Checks how a race ends. The first crash after the intro ad shows the interstitial, whose select
 * opens the click URL, and -1 then reaches the result screen with the score. Later crashes go
 * straight to the result. From the result, select or the corner icon at (235, 315) returns to
 * stateMenu, while right-then-select or a tap at (180, 270) reaches the main menu.
 */
package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.CarSprite;

public class ResultTest {

    /**
     * Steers into a collision, then paints at most 30 times, and only while the state is still
     * stateGame, so it stops on the first screen after the race.
     */
    private static void crash(GameCanvas game) {
        Emulator.steerUntil(game, () -> CarSprite.collided);
        for (int i = 0; i < 30 && GameCanvas.state == GameCanvas.stateGame; i++) {
            game.paint(new Emulator.Screen());
        }
    }

    @Test
    public void resultComesAfterTheInterstitialOnceAndLeadsToEitherMenu() throws Exception {
        Midlet midlet = Emulator.toMainMenu();
        Emulator.holdTicks();
        Emulator.await(() -> IntroScreen.ad != null);
        GameCanvas game = Emulator.race(1);
        crash(game);
        assertEquals(GameCanvas.stateIntro, GameCanvas.state);
        Emulator.Screen screen = new Emulator.Screen();
        game.paint(screen);
        // The last image drawn is the 40-pixel-wide ad image.
        assertEquals(40, screen.images.get(screen.images.size() - 1).getWidth());
        game.keyPressed(-5);
        Emulator.await(() -> Emulator.opened.contains(Emulator.clickUrl));
        game.keyPressed(-1);
        assertEquals(GameCanvas.stateGameOver, GameCanvas.state);
        game.serviceRepaints();
        screen = new Emulator.Screen();
        game.paint(screen);
        assertTrue(screen.texts.contains("Score: " + game.score));
        game.keyPressed(-5);
        assertEquals(GameCanvas.stateMenu, GameCanvas.state);

        // The ad showed once: the next race ends on the result, whose corner icon goes back.
        crash(Emulator.race(1));
        assertEquals(GameCanvas.stateGameOver, GameCanvas.state);
        // Key and pointer calls go to game, the first race's canvas, while crash is given each new
        // race; the asserts read the static state.
        game.pointerPressed(235, 315);
        assertEquals(GameCanvas.stateMenu, GameCanvas.state);

        crash(Emulator.race(1));
        game.keyPressed(-4);
        game.keyPressed(-5);
        Emulator.shows(midlet.mainMenu);
        crash(Emulator.race(1));
        game.pointerReleased(180, 270);
        Emulator.shows(midlet.mainMenu);
    }
}
