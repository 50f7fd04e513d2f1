package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class OpeningTest {

    @Test
    public void openingAdLeadsToTheMainMenuWithOrWithoutAnAd() throws Exception {
        Midlet midlet = Emulator.start();
        Emulator.await(() -> Emulator.commands().contains("Option"));
        assertEquals(Arrays.asList("Click", "Option"), Emulator.commands());
        Emulator.Screen screen = new Emulator.Screen();
        midlet.adScreen.paint(screen);
        assertEquals(40, screen.images.get(0).getWidth());
        assertTrue(Emulator.served.toString().contains("GET http://ads.test/beacon"));
        Emulator.press("Click");
        Emulator.await(() -> Emulator.opened.contains(Emulator.clickUrl));
        Emulator.press("Option");
        assertEquals(Arrays.asList("Skip"), Emulator.commands());
        Emulator.press("Skip");
        Emulator.shows(midlet.MC);

        // No ad found: the screen waits, then still leaves for the main menu.
        Emulator.adAnswer = Emulator.answer("false");
        midlet.display.setCurrent(midlet.adScreen);
        midlet.adScreen.startAds(true);
        Emulator.shows(midlet.MC);
    }
}
