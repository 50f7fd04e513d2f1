/*
 * Renders a perspective floor from a 64x64 tile map of 16x16 textures and tests the car sprites
 * against it. setImage cuts a texture sheet into textures, and loadMap reads 4096 tile bytes.
 * setViewSize sizes the pixel buffer, then render fills pixels one screen row at a time from the
 * viewer position and angle. drawMap turns pixels into an image, draws it, and checks three
 * sprites of the selected car against the image's opaque pixels; any hit drops the speed back.
 * render and drawMap only work after setViewSize has created pixels.
 */
package Main;

import java.io.DataInput;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TrackRenderer {

    /**
     * Row-major, with columns entries per row. render fills it from the end backwards.
     */
    public int[] pixels;      // rendered pixel data
    private int columns;            // number of columns
    private int rows;               // number of rows
    private int drawIndex;
    private int originX, originY;   // viewer position
    private int angle;              // current viewing direction
    private int depth;              // how many rows to draw
    private int[] rowOffsets;
    private int texU, texV;
    private int subU, subV;
    public GameCanvas canvas;
    private int bufferPos;
    public boolean collided = false;
    public Image mapImage;
    public int offsetX = 0;
    public int offsetY;
    public Sprite car;

    /**
     * The arrays grow only when the new size exceeds the old, so shrinking reuses the larger
     * buffers. The buffer has one spare row. rowOffsets[i] is i * columns, e.g. 240 columns give
     * 0, 240, 480 and so on.
     */
    public final void setViewSize(int nColumns, int nRows) {
        drawIndex = 0;
        depth = nRows;
        if (nColumns * nRows > columns * rows) {
            pixels = new int[depth * nColumns + nColumns];
        }
        if (depth > rows) {
            rowOffsets = new int[depth + 1];
        }
        columns = nColumns;
        rows = nRows;
        for (int i = depth; i >= 0; i -= 1) {
            rowOffsets[i] = i * columns;
        }
    }

    public final void reset() {
        collided = false;
    }

    public int[][][] textures; // predefined textures
    private byte[][] tileMap; // (0-255)

    public TrackRenderer(GameCanvas game) {
        this.canvas = game;
        // Indexed [texture][row][column], each entry an ARGB pixel, with room for 128 textures.
        textures = new int[128][16][16]; // max 128 textures of 16x16 pixels
        tileMap = new byte[64][64]; // max 64x64 map
    }

    /**
     * Reads the sheet left to right and top to bottom, one 16-pixel row at a time. For example, a
     * 64x32 sheet holds 4 textures per row and 8 in all, and texture 5 comes from (16,16).
     */
    public final void setImage(Image textureImage) {
        int texturesPerRow = textureImage.getWidth() / 16;
        int textureCount = texturesPerRow * (textureImage.getHeight() / 16);
        for (int i = 0; i < textureCount; i++) {
            int texX = (i % texturesPerRow) << 4;
            int texY = (i / texturesPerRow) << 4;
            for (int y = 0; y < 16; y++) {
                textureImage.getRGB(textures[i][y], 0, 16, texX, texY + y, 16, 1);
            }
        }
    }

    /**
     * Reads 4096 bytes, row by row, with y as the outer index. A stream that ends early throws
     * IOException.
     */
    public final void loadMap(DataInput tileMapData) throws IOException {
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                tileMap[y][x] = tileMapData.readByte();
            }
        }
    }

    /**
     * Masks the angle to 0..255 and spans the view from angle - 21 to angle + 21. Positions are
     * fixed point: bits 20 and up pick the tile, masked to 0..63 so the map wraps, and bits 16..19
     * pick the texel within the tile.
     */
    public final void render(int dx, int dy, int da, Graphics graphics) {
        da &= 0xff;
        originX = dx;
        originY = dy;
        angle = da;

        if (pixels != null) {
            int leftdx = TrigTable.scale(TrigTable.cos(angle - 21), 1024);
            int leftdy = TrigTable.scale(TrigTable.sin(angle - 21), 1024);

            int rightdx = TrigTable.scale(TrigTable.cos(angle + 21), 1024);
            int rightdy = TrigTable.scale(TrigTable.sin(angle + 21), 1024);


            // Writing starts at the end of the last row and moves backwards, so y = rows - 1 lands
            // in the bottom row and each row is filled right to left.
            bufferPos = rowOffsets[depth];
            for (int y = rows - 1; y >= 0; y--) {

                // Smaller y gives a larger distance: y = 0 gives 20971 and y = 99 gives 4228, so
                // the top rows sample farther away.
                int scale = 524288 / (y + 25);

                int tempLeftDx = scale * leftdx;
                int tempLeftDy = scale * leftdy;
                int startDx = tempLeftDx + originX;
                int startDy = tempLeftDy + originY;

                int tempRightDx = scale * rightdx;
                int tempRightDy = scale * rightdy;
                int endDx = tempRightDx + originX;
                int endDy = tempRightDy + originY;

                // Integer division, so each column steps by an equal share of the row's span.
                int strideDx = (endDx - startDx) / columns;
                int strideDy = (endDy - startDy) / columns;

                for (int x = columns; x > 0; x--) {
                    // Stepping before sampling means the first texel taken is one stride in from
                    // the right end.
                    endDx -= strideDx;
                    endDy -= strideDy;

                    texU = (endDx >> 20) & 0x3f;
                    texV = (endDy >> 20) & 0x3f;
                    subU = (endDx >> 16) & 0x0f;
                    subV = (endDy >> 16) & 0x0f;

                    // The mask turns the signed tile byte into an index from 0 to 255.
                    int texture = tileMap[texV][texU] & 0xff;
                    pixels[--bufferPos] = textures[texture][subV][subU];
                }
            }
        }
    }

    /**
     * The image is screenWidth by screenHeight/2, taken from GameCanvas, so pixels must hold at
     * least that many entries. offsetY records where the image is drawn, so collision tests line
     * up with the screen.
     */
    public final void drawMap(Graphics g, final int x, final int y) {
        offsetX = 0;
        offsetY = y;

        if (pixels != null) {
            mapImage = Image.createRGBImage(pixels, GameCanvas.screenWidth, GameCanvas.screenHeight / 2, true);
            g.drawImage(mapImage, 0, y, Graphics.TOP | Graphics.LEFT);
            // carType values 1, 2 and 3 select carSprites0, carSprites1 and carSprites2.
            if (canvas.menuScreen.carType == 1) {
                System.out.println("In selected car 1  grass ");
                for (int j = 0; j < 3; j++) {
                    // Pixel-level test: only opaque pixels of the floor image count as a hit. Any
                    // hit resets speedLevel to 1 and sliderX to 0.
                    if (canvas.carSprite.carSprites0[j].collidesWith(mapImage, offsetX, offsetY, true)) {
                        collided = true;
                        // Each hit sets this renderer's flag and clears the road layer's flag.
                        canvas.roadLayer.collided = false;
                        canvas.speedLevel = 1;
                        canvas.sliderX = 0;
                    }
                }
            }

            if (canvas.menuScreen.carType == 2) {
                for (int j = 0; j < 3; j++) {
                    if (canvas.carSprite.carSprites1[j].collidesWith(mapImage, offsetX, offsetY, true)) {
                        collided = true;
                        canvas.roadLayer.collided = false;
                        canvas.speedLevel = 1;
                        canvas.sliderX = 0;
                    }
                }
            }

            if (canvas.menuScreen.carType == 3) {
                for (int j = 0; j < 3; j++) {
                    if (canvas.carSprite.carSprites2[j].collidesWith(mapImage, offsetX, offsetY, true)) {
                        collided = true;
                        canvas.roadLayer.collided = false;
                        canvas.speedLevel = 1;
                        canvas.sliderX = 0;
                    }
                }
            }
        }
    }
}
