/*
 * Drives the menus of the single emulated Midlet that Emulator.toMainMenu reaches, by calling the
 * canvases' key and pointer handlers directly. Each test starts from the main menu, but the static
 * game state carries over between tests. The last test ends the MIDlet. Checks read public fields
 * and the strings painted into Emulator.Screen.
 */
package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Name order runs the Exit test, mainMenuSoundHelpAndExit, after the two others, since after it no
 * Midlet is left to drive.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    private static Midlet midlet;
    private static GameCanvas game;

    @BeforeClass
    public static void start() throws Exception {
        midlet = Emulator.toMainMenu();
        game = midlet.gameCanvas;
    }

    @Test
    public void carAndModeChoicesStartTheRace() throws Exception {
        midlet.StartMenuScreen();
        Emulator.shows(midlet.mainMenu);
        // -5 acts on the main menu's current selection, still 0 (Start Game) at this point.
        midlet.mainMenu.keyPressed(-5);
        Emulator.shows(game);
        assertEquals(GameCanvas.stateMenu, GameCanvas.state);
        MenuScreen menu = game.menuScreen;
        // carType goes 1 to 2 with -4, then with -3 twice from 2 to 1 and round to 3.
        game.keyPressed(-4);
        assertEquals(2, menu.carType);
        game.keyPressed(-3);
        game.keyPressed(-3);
        assertEquals(3, menu.carType);
        // lane goes 1 to 2 with -2, then with -1 twice from 2 to 1 and round to 3.
        game.keyPressed(-2);
        assertEquals(2, menu.lane);
        game.keyPressed(-1);
        game.keyPressed(-1);
        assertEquals(3, menu.lane);
        // Taps on the car row (160 to 184) and the lane row (190 to 214) each step forward, so 3
        // wraps to 1.
        game.pointerReleased(120, 165);
        game.pointerReleased(120, 195);
        assertEquals(Arrays.asList(1, 1), Arrays.asList(menu.carType, menu.lane));
        game.pointerReleased(120, 235);
        assertEquals(GameCanvas.stateScene, GameCanvas.state);
        // A key only toggles the mode; the race starts on -5 or a tap.
        game.keyPressed(-2);
        assertEquals(2, game.sceneManager.mode);
        // y = 125 is in the first mode row, so the mode is set back to 1 and the race starts.
        game.pointerReleased(120, 125);
        assertEquals(1, game.sceneManager.mode);
        assertEquals(GameCanvas.stateGame, GameCanvas.state);
        assertTrue(GameCanvas.showReady);
        // The game's own tick still runs in this class, so the ready banner counts down without
        // the test's help.
        Emulator.await(() -> GameCanvas.running);
        assertFalse(GameCanvas.showReady);
    }

    @Test
    public void cornerIconGoesBack() throws Exception {
        midlet.StartMenuScreen();
        Emulator.shows(midlet.mainMenu);
        midlet.mainMenu.keyPressed(-5);
        Emulator.shows(game);
        game.keyPressed(-5);
        // The corner point (235, 315) takes one step back each time: mode choice to car menu, race
        // to car menu, then car menu to main menu.
        game.pointerPressed(235, 315);
        assertEquals(GameCanvas.stateMenu, GameCanvas.state);
        game.keyPressed(-5);
        game.keyPressed(-5);
        assertEquals(GameCanvas.stateGame, GameCanvas.state);
        game.pointerPressed(235, 315);
        assertEquals(GameCanvas.stateMenu, GameCanvas.state);
        game.pointerPressed(235, 315);
        Emulator.shows(midlet.mainMenu);
    }

    @Test
    public void mainMenuSoundHelpAndExit() throws Exception {
        midlet.StartMenuScreen();
        Emulator.shows(midlet.mainMenu);
        // y = 135 is the Sound row, so soundOption goes from 1 to 0. The selection stays on Sound,
        // so the -5 below flips it back to 1.
        midlet.mainMenu.pointerPressed(120, 135);
        assertEquals(0, midlet.mainMenu.soundOption);
        // Pending repaints are finished first, so the emulator's own paint is done before the test
        // paints into its recording Screen.
        midlet.mainMenu.serviceRepaints();
        Emulator.Screen screen = new Emulator.Screen();
        midlet.mainMenu.paint(screen);
        assertTrue(screen.texts.contains("Sound Off"));
        midlet.mainMenu.keyPressed(-5);
        assertEquals(1, midlet.mainMenu.soundOption);

        // y = 165 is the Help row.
        midlet.mainMenu.pointerPressed(120, 165);
        assertEquals(GameCanvas2.helpScreen, GameCanvas2.currentScreen);
        midlet.mainMenu.serviceRepaints();
        screen = new Emulator.Screen();
        midlet.mainMenu.paint(screen);
        // Each "!" after a space starts a line of its own, and is not shown.
        String help = String.join("|", screen.texts);
        // Joining the strings with "|" lets the check see where each drawn line begins.
        assertTrue(help, help.contains("|1.Select") && help.contains("|2.Use") && help.contains("|3. Use") && !help.contains("!"));
        midlet.mainMenu.pointerPressed(235, 315);
        assertEquals(GameCanvas2.mainScreen, GameCanvas2.currentScreen);

        // y = 195 is the Exit row, which shows the ad screen.
        midlet.mainMenu.pointerPressed(120, 195);
        Emulator.shows(midlet.adScreen);
        Emulator.await(() -> Emulator.commands().contains("Option"));
        Emulator.press("Option");
        assertEquals(Arrays.asList("Exit"), Emulator.commands());
        Emulator.press("Exit");
        // Exiting ends the MIDlet, so the emulator's current MIDlet changes.
        Emulator.await(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
