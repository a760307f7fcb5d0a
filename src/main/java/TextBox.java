import javax.microedition.lcdui.Font;

/**
 * Wraps hint text that carries colour tags.
 */
public class TextBox {

    /**
     * Lines no wider than width in the default font, broken as Game.wrapText breaks them. A tag
     * \RGB(r\g\b) is not drawn; the text after it takes that colour, and the text before the
     * first tag keeps the colour of the Graphics it is drawn with. Null text gives null.
     */
    public TextLine[] wrap(String text, int width) {
        if (text == null) {
            return null;
        }
        Font font = Font.getDefaultFont();
        StringBuffer plain = new StringBuffer();
        int[] colors = new int[text.length()];
        int color = -1;
        int i = 0;
        while (i < text.length()) {
            if (text.startsWith("\\RGB(", i)) {
                int green = text.indexOf('\\', i + 5);
                int blue = text.indexOf('\\', green + 1);
                int end = text.indexOf(')', blue + 1);
                color = Integer.parseInt(text.substring(i + 5, green)) << 16
                        | Integer.parseInt(text.substring(green + 1, blue)) << 8
                        | Integer.parseInt(text.substring(blue + 1, end));
                i = end + 1;
            } else {
                colors[plain.length()] = color;
                plain.append(text.charAt(i++));
            }
        }

        String plainText = plain.toString();
        String[] lines = Game.wrapText(plainText, width, font, true);
        TextLine[] result = new TextLine[lines.length];
        int pos = 0;
        for (int k = 0; k < lines.length; ++k) {
            // wrapText drops the spaces and line breaks between lines, so each line is found
            // again from where the last one ended.
            pos = plainText.indexOf(lines[k], pos);
            int[] lineColors = new int[lines[k].length()];
            System.arraycopy(colors, pos, lineColors, 0, lineColors.length);
            result[k] = new TextLine(lines[k], lineColors, font);
            pos += lines[k].length();
        }
        return result;
    }
}
