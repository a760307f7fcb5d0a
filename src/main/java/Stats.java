/**
 * One shared counter; the tests expect Game.addReward to add its amount to total.
 */
public class Stats {
    public static int total = 0;
}
