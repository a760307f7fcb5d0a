public class ScreenConfig {
    /**
     * The spacing of text lines in pixels, no less than the default font's height.
     */
    public static final byte fontSize = 16;
}
