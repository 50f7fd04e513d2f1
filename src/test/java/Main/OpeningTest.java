/*
 * Drives the opening ad screen to the main menu in three cases: an ad is served, the answer has no
 * ad, and the loading sheet is missing from the class path. The first case also checks the Click
 * and Option commands, the 40-pixel-wide ad image, the beacon request and the opened click URL.
 */
package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class OpeningTest {

    @Test
    public void openingAdLeadsToTheMainMenuWithOrWithoutAnAd() throws Exception {
        Midlet midlet = Emulator.start();
        // Waits for Option before comparing the whole command list, so the assert does not run
        // before the commands are in place.
        Emulator.await(() -> Emulator.commands().contains("Option"));
        assertEquals(Arrays.asList("Click", "Option"), Emulator.commands());
        Emulator.Screen screen = new Emulator.Screen();
        midlet.adScreen.paint(screen);
        assertEquals(40, screen.images.get(0).getWidth());
        assertTrue(Emulator.served.toString().contains("GET http://ads.test/beacon"));
        Emulator.press("Click");
        Emulator.await(() -> Emulator.opened.contains(Emulator.clickUrl));
        Emulator.press("Option");
        // After Option, Skip is the only command left.
        assertEquals(Arrays.asList("Skip"), Emulator.commands());
        Emulator.press("Skip");
        Emulator.shows(midlet.mainMenu);

        // No ad found: the screen waits, then still leaves for the main menu.
        Emulator.adAnswer = Emulator.answer("false");
        midlet.display.setCurrent(midlet.adScreen);
        midlet.adScreen.startAds(true);
        Emulator.shows(midlet.mainMenu);

        // Nor without the loading sheet: the text shows alone while the screen waits.
        File sheet = new File(AdScreen.class.getResource("/res/loading.png").toURI());
        File aside = new File(sheet.getPath() + ".aside");
        // Moves the sheet aside so the AdScreen built next finds no loading image. The finally
        // puts it back even if the constructor throws, so later tests still find the file.
        assertTrue(sheet.renameTo(aside));
        AdScreen bare;
        try {
            bare = new AdScreen(midlet);
        } finally {
            assertTrue(aside.renameTo(sheet));
        }
        midlet.display.setCurrent(bare);
        screen = new Emulator.Screen();
        bare.paint(screen);
        assertTrue(screen.texts.contains(bare.promoText));
        bare.startAds(true);
        Emulator.shows(midlet.mainMenu);
    }
}
