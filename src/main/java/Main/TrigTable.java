package Main;

/**
 * Sine and cosine for angles in 256ths of a turn, in 16.16 fixed point (65536 is 1).
 */
public final class TrigTable {

    private static final int[] sines = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            sines[i] = (int) Math.floor(Math.sin(i * Math.PI / 128) * 65536 + 0.5);
        }
    }

    private TrigTable() {
    }

    public static int sin(int angle) {
        return sines[angle & 0xff];
    }

    public static int cos(int angle) {
        return sines[(angle + 64) & 0xff];
    }

    public static int scale(int value, int factor) {
        return value * factor >> 16;
    }
}
