/*
 * Holds the back icon, loaded once when the class initialises, and scales images by nearest pixel.
 */
package Main;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageUtil {

    /**
     * The back icon, drawn in the bottom-right corner.
     */
    public static Image cornerIcon;

    static {
        try {
            // If loading fails, cornerIcon stays null.
            cornerIcon = Image.createImage("/res/item/back.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private ImageUtil() {
    }

    /**
     * Scales by nearest pixel, keeping alpha.
     */
    public static Image resize(Image source, int width, int height) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int[] sourcePixels = new int[sourceWidth * sourceHeight];
        source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Multiplying before dividing picks the nearest lower source row. For example, scaling
            // 100 rows to 50, y = 10 reads source row 10 * 100 / 50 = 20.
            int row = y * sourceHeight / height * sourceWidth;
            for (int x = 0; x < width; x++) {
                // Columns are picked the same way, as x * sourceWidth / width.
                pixels[y * width + x] = sourcePixels[row + x * sourceWidth / width];
            }
        }
        // true keeps the alpha bytes read by getRGB.
        return Image.createRGBImage(pixels, width, height, true);
    }
}
