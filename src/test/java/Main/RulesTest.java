/*
 * Tests the track renderer and the key-value record storage directly. The renderer test builds a
 * 48 by 16 texture strip and a 4096-byte map. It checks the pixel buffer's size and its reuse, and
 * reads back two projected colours. It then checks that drawMap flags a collision where the car
 * meets opaque texels, resetting the speed level to 1 and the slider to 0. The storage test checks
 * that an absent key reads as empty and that rewriting a key adds no record.
 */
package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class RulesTest {

    @Test
    public void rendererProjectsTheMapAndFlagsWhatTheCarTouches() throws Exception {
        GameCanvas game = Emulator.toMainMenu().gameCanvas;
        TrackRenderer renderer = new TrackRenderer(game);
        // Textures: 0 transparent, 1 red, 2 blue. The map is red for x < 32 and blue from 32.
        int[] texels = new int[48 * 16];
        for (int i = 0; i < texels.length; i++) {
            // The texel index modulo 48 picks a 16-wide texture: columns 0 to 15 are transparent,
            // 16 to 31 red, 32 to 47 blue.
            texels[i] = i % 48 < 16 ? 0 : i % 48 < 32 ? 0xffff0000 : 0xff0000ff;
        }
        renderer.setImage(Image.createRGBImage(texels, 48, 16, true));
        byte[] map = new byte[4096];
        for (int i = 0; i < map.length; i++) {
            map[i] = (byte) (i % 64 < 32 ? 1 : 2);
        }
        renderer.loadMap(new DataInputStream(new ByteArrayInputStream(map)));
        renderer.setViewSize(240, 160);
        int[] pixels = renderer.pixels;
        // The buffer holds one row more than the view, 240 by 161. Shrinking the view to 120 by 80
        // keeps the same array.
        assertEquals(240 * 161, pixels.length);
        renderer.setViewSize(120, 80);
        assertSame(pixels, renderer.pixels);
        renderer.setViewSize(240, 160);
        // Looking along -y from x = 32: red on the left of the view, blue on its right.
        renderer.render(32 << 20, 10 << 20, -64, null);
        for (int row : new int[]{0, 159}) {
            assertEquals(0xffff0000, renderer.pixels[row * 240 + 5]);
            assertEquals(0xff0000ff, renderer.pixels[row * 240 + 234]);
        }

        Sprite car = game.carSprite.carSprites0[0];
        car.setFrame(1);
        car.setPosition(95, 239);
        game.speedLevel = 3;
        game.sliderX = 50;
        // Set in advance, so that the assert after the hit shows drawMap leaves it false.
        game.roadLayer.collided = true;
        // Nothing is opaque on a map of texture 0.
        TrackRenderer clear = new TrackRenderer(game);
        clear.setViewSize(240, 160);
        clear.render(0, 0, 0, null);
        clear.drawMap(new Emulator.Screen(), 0, 160);
        assertFalse(clear.collided);
        // A miss leaves the speed level at 3.
        assertEquals(3, game.speedLevel);
        renderer.drawMap(new Emulator.Screen(), 0, 160);
        assertTrue(renderer.collided && !game.roadLayer.collided);
        assertEquals(Arrays.asList(1, 0), Arrays.asList(game.speedLevel, game.sliderX));
    }

    /**
     * Counts the records by opening the counter store, creating it if absent, and closing it
     * again.
     */
    private static int records() throws Exception {
        RecordStore store = RecordStore.openRecordStore("counter", true);
        int count = store.getNumRecords();
        store.closeRecordStore();
        return count;
    }

    @Test
    public void recordStorageFindsInsertsAndUpdatesByKey() throws Exception {
        Emulator.start();
        assertEquals("", RecordStorage.readValue("Lap"));
        // A second write to the same key must update in place, so the record count stays as it
        // was.
        RecordStorage.writeValue("Lap", "7");
        assertEquals("7", RecordStorage.readValue("Lap"));
        int count = records();
        RecordStorage.writeValue("Lap", "9");
        assertEquals("9", RecordStorage.readValue("Lap"));
        assertEquals(count, records());
    }
}
