package Main;

/**
 * The screen that the game is laid out for.
 */
public final class Layout {

    public static final int width = 240;
    public static final int height = 320;
    // A sliding car past this y has left the screen.
    public static final int bottom = height;

    private Layout() {
    }
}
