/*
 * Stand-in for the MIDP Sprite that MicroEmulator 2.0.4 provides. For pixel-level collision that
 * Sprite finds a frame's pixels by its count of frame rows where the count of columns is meant, so
 * in a one-row strip, as the game's cars are cut, each frame past the first throws. The build puts
 * this class ahead of MicroEmulator's: it holds the members that the game calls, with no
 * transforms.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Layer {

    private final Image image;
    private final int columns;
    private final int frameCount;
    private int[] sequence;
    private int frame;

    public Sprite(Image image, int frameWidth, int frameHeight) {
        super(0, 0, frameWidth, frameHeight, true);
        if (frameWidth < 1 || frameHeight < 1 || image.getWidth() % frameWidth != 0 || image.getHeight() % frameHeight != 0) {
            throw new IllegalArgumentException();
        }
        this.image = image;
        this.columns = image.getWidth() / frameWidth;
        this.frameCount = this.columns * (image.getHeight() / frameHeight);
        this.setFrameSequence(null);
    }

    /**
     * null restores the default sequence, every frame in order.
     */
    public void setFrameSequence(int[] frames) {
        if (frames == null) {
            frames = new int[this.frameCount];
            for (int i = 0; i < frames.length; i++) {
                frames[i] = i;
            }
        }
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] < 0 || frames[i] >= this.frameCount) {
                throw new ArrayIndexOutOfBoundsException();
            }
        }
        this.sequence = (int[]) frames.clone();
        this.frame = 0;
    }

    public void setFrame(int index) {
        if (index < 0 || index >= this.sequence.length) {
            throw new IndexOutOfBoundsException();
        }
        this.frame = index;
    }

    public void nextFrame() {
        this.frame = (this.frame + 1) % this.sequence.length;
    }

    public final void paint(Graphics g) {
        if (this.isVisible()) {
            g.drawRegion(this.image, this.frameX(), this.frameY(), this.getWidth(), this.getHeight(), 0, this.getX(), this.getY(),
                    Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * With pixelLevel, only where a pixel of this frame and one of the image drawn at (x, y) are
     * both not fully transparent; else where the bounds overlap.
     */
    public final boolean collidesWith(Image other, int x, int y, boolean pixelLevel) {
        int left = Math.max(this.getX(), x);
        int top = Math.max(this.getY(), y);
        int width = Math.min(this.getX() + this.getWidth(), x + other.getWidth()) - left;
        int height = Math.min(this.getY() + this.getHeight(), y + other.getHeight()) - top;
        if (!this.isVisible() || width <= 0 || height <= 0) {
            return false;
        }
        if (!pixelLevel) {
            return true;
        }
        int[] mine = new int[width * height];
        int[] theirs = new int[width * height];
        this.image.getRGB(mine, 0, width, this.frameX() + left - this.getX(), this.frameY() + top - this.getY(), width, height);
        other.getRGB(theirs, 0, width, left - x, top - y, width, height);
        for (int i = 0; i < mine.length; i++) {
            if ((mine[i] >>> 24) != 0 && (theirs[i] >>> 24) != 0) {
                return true;
            }
        }
        return false;
    }

    private int frameX() {
        return this.sequence[this.frame] % this.columns * this.getWidth();
    }

    private int frameY() {
        return this.sequence[this.frame] / this.columns * this.getHeight();
    }
}
