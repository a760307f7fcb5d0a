import java.util.Vector;

public class Hud {
    /**
     * The ids of the items created so far.
     */
    public Vector<Integer> items = new Vector<Integer>();
}
