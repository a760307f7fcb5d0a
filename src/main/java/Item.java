/**
 * An item carrying only the integer id its constructor stores.
 */
public class Item {
    public int id;

    public Item(int id) {
        this.id = id;
    }
}
