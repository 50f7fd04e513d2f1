/*
 * Requests the small bold monospace font and stores neither the font nor the game.
 */
package Main;

import javax.microedition.lcdui.Font;

public final class FontHolder {

    public FontHolder(GameCanvas2 game) {
        Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    }
}
