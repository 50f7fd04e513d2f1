/*
 * Draws the help page and handles its keys and taps. Each drawHelp call wraps helpText again into
 * lines no wider than the screen, with a "!" token forcing a break. It then draws the lines inside
 * a clip between the top and bottom bars. On screens under 240 pixels tall the text scrolls,
 * because scrollOffset advances each frame. It finishes with two yellow bar lines and the corner
 * icon. Taps are mapped onto handleKey: the select code opens the store URL, and the right soft
 * key or the corner icon returns to the main screen.
 */
package Main;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HelpScreen {

    private GameCanvas2 game;
    /**
     * Each "!" that follows a space marks a line break, and the marker itself is not drawn.
     */
    private String helpText = "How to use application : !1.Select start game to  begin. !2.Use Left/Right Key or touch on Left/Right side of  car to move. !3. Use Key 5 or Slider to manage speed. ";
    private int textY;
    /**
     * Kept between frames, and used only on the short-screen path.
     */
    private int scrollOffset = 0;
    private String[] lines;
    private int lineIndex;
    private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    int screenHeight;
    private int screenWidth;

    public HelpScreen(GameCanvas2 game) {
        this.game = game;
        screenHeight = game.getHeight();
        screenWidth = game.getWidth();
    }

    /**
     * Reads the canvas size on every call, so a size change takes effect on the next frame.
     */
    final void drawHelp(Graphics g) {
        screenHeight = game.getHeight();
        screenWidth = game.getWidth();
        g.setColor(255, 255, 255);
        String text = this.helpText;
        String nextToken = "";
        int wrapWidth = this.screenWidth;

        // a "!" right after a space starts a new line
        final String paramDelimiter = "!";

        int start = 0;
        Vector v = new Vector();
        StringBuffer sb = new StringBuffer();
        // The first word ends at the first space, or covers the whole text if there is none.
        int end = text.indexOf(' ');
        if (end == -1) {
            end = text.length();
        }
        int width = 0;
        int delimiterWidth = font.stringWidth(" ");
        while (end != -1) {

            String word = text.substring(start, end);
            // nextToken is the single character after the space. It is updated only while more
            // than three characters remain, so near the end it keeps its previous value.
            if (end < text.length() - 3) {
                nextToken = text.substring(end + 1, (end + 2));
            }
            nextToken.trim();
            int tokenWidth = font.stringWidth(word);

            width += tokenWidth;

            if (sb.length() > 0) {
                width += delimiterWidth;
            }

            // A line is emitted when this word would overflow a non-empty line, or when a break
            // marker follows it. On a break the word ends the finished line; on overflow it starts
            // the next line. For example, in "application : !1.Select" the word ":" is followed by
            // "!", so ":" closes its line and the next line begins with "1.Select".
            if (sb.length() > 0 && width > wrapWidth || paramDelimiter.equalsIgnoreCase(nextToken)) {
                if (paramDelimiter.equalsIgnoreCase(nextToken)) {
                    if (sb.length() > 0) {
                        sb.append(' ');
                    }
                    sb.append(word);
                }
                v.addElement(sb.toString());
                sb.setLength(0);
                if (!paramDelimiter.equalsIgnoreCase(nextToken)) {
                    sb.append(word);
                }
                // After a break marker the next line starts empty.
                width = paramDelimiter.equalsIgnoreCase(nextToken) ? 0 : tokenWidth;
            } else {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(word);
            }

            // The last word ends at text.length(), so the loop stops after placing it.
            if (end == text.length()) {
                break;
            }
            if (paramDelimiter.equalsIgnoreCase(nextToken)) {
                // Stepping two characters skips both the space and the "!", so the marker never
                // becomes part of the next word.
                start = end + 2;
            } else {
                start = end + 1;
            }
            end = text.indexOf(' ', start);
            if (end == -1) {
                end = text.length();
            }
        }

        // Whatever words remain form the final line.
        if (sb.length() > 0) {
            v.addElement(sb.toString());
        }
        String[] lines = new String[v.size()];
        v.copyInto(lines);
        this.lines = lines;


        {
            // Only screens shorter than 240 pixels apply scrollOffset. Taller screens draw the
            // text fixed from just below the top bar.
            if (screenHeight < 240) {
                textY = GameCanvas2.topBar.getHeight() + 5 - scrollOffset;
                lineIndex = 0;
                g.setFont(font);
                // The clip runs from 5 pixels below the top bar to 5 pixels above a bottom band of
                // the same height. For example, a bar height of 40 on a 220-pixel screen gives a
                // clip at y 45 with height 130.
                g.setClip(0, GameCanvas2.topBar.getHeight() + 5, this.screenWidth, this.screenHeight - 2 * GameCanvas2.topBar.getHeight() - 10);
                while (lineIndex < lines.length) {
                    g.drawString(lines[lineIndex],
                            2,
                            (textY + screenHeight / 16),
                            Graphics.TOP | Graphics.LEFT);
                    // Each line is drawn screenHeight/16 below textY, and textY advances one font
                    // height per line.
                    textY += font.getHeight();
                    lineIndex += 1;
                }

                // While the bottom of the text is still below the bottom bar, the text rises 5
                // pixels each frame. Once it has cleared the bar, the offset resets so that textY
                // restarts at the bottom of the clip. With height 220 and bar height 40, the
                // offset becomes -130 and textY restarts at 175.
                if (textY + font.getHeight() > this.screenHeight - GameCanvas2.topBar.getHeight()) {
                    scrollOffset += 5;
                }
                if (textY + font.getHeight() < this.screenHeight - GameCanvas2.topBar.getHeight()) {
                    scrollOffset = -this.screenHeight + 2 * (GameCanvas2.topBar.getHeight() + 5);
                }
            } else {
                textY = GameCanvas2.topBar.getHeight() + 5;
                lineIndex = 0;
                g.setFont(font);
                g.setClip(0, GameCanvas2.topBar.getHeight() + 5, this.screenWidth, this.screenHeight - 2 * GameCanvas2.topBar.getHeight() - 10);
                while (lineIndex < lines.length) {
                    g.drawString(lines[lineIndex],
                            2,
                            (textY + screenHeight / 16),
                            Graphics.TOP | Graphics.LEFT);
                    textY += font.getHeight();
                    lineIndex += 1;
                }
            }
        }
        // The bar lines sit at a fixed 50 pixels from the top and from the bottom, shifted by
        // barOffset. Any exception while drawing them is dropped.
        try {
            if (GameCanvas2.topBar != null) {
                g.setColor(246, 234, 46);
                g.fillRect(0, 50 - GameCanvas2.barOffset, this.screenWidth, 2);
            }
            if (GameCanvas2.bottomBar != null) {
                g.setColor(246, 234, 46);
                g.fillRect(0, this.screenHeight - 50 - 2 + GameCanvas2.barOffset, this.screenWidth, 2);
            }
        } catch (Exception e) {
        }

        // Clearing the clip keeps the corner icon from being cut off by the text area.
        g.setClip(0, 0, this.screenWidth, screenHeight);

        g.drawImage(ImageUtil.cornerIcon, this.screenWidth - ImageUtil.cornerIcon.getWidth(), this.screenHeight - ImageUtil.cornerIcon.getHeight(),
                Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Only -5 and -7 have an effect. If the store request fails, a message is printed and the
     * screen stays.
     */
    protected final void handleKey(int keyCode) {
        switch (keyCode) {
            case -7: // right soft key: back to the main screen
                GameCanvas2.currentScreen = GameCanvas2.mainScreen;
                return;
            case -6:
                return;
            case -5: // select key: open the store link
                try {
                    game.midlet.platformRequest(GameCanvas2.appStoreUrl);
                    return;
                } catch (Exception e) {
                    System.out.println("Add");
                    break;
                }
            case -2:
                return;
            case -1:
                return;
            default:
                break;
        }
    }

    /**
     * A tap in the bottom band (top-bar height tall) outside the icon's square, or in the top
     * band, acts as select. A tap on the corner icon itself returns to the main screen.
     */
    protected final void handlePointer(int x, int y) {
        if ((x > 0 && x < screenWidth && y > screenHeight - GameCanvas2.topBar.getHeight() && y < screenHeight - ImageUtil.cornerIcon.getHeight())
                || (x > 0 && x < screenWidth - ImageUtil.cornerIcon.getWidth() && y > screenHeight - GameCanvas2.topBar.getHeight() && y < screenHeight)) {
            this.handleKey(-5);
            return;
        }

        if (x > 0 && x < screenWidth && y > 0 && y < GameCanvas2.topBar.getHeight()) {
            this.handleKey(-5);
            return;
        }

        if (x > screenWidth - ImageUtil.cornerIcon.getWidth() && y > screenHeight - (ImageUtil.cornerIcon.getHeight())) {
            GameCanvas2.currentScreen = GameCanvas2.mainScreen;
        }

    }
}
