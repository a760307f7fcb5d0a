/**
 * Holds a visibility flag, false at first, which setVisible sets.
 */
public class GameMenu {
    public boolean visible = false;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
