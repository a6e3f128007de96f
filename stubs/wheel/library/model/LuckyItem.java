/*
 * Stand-in for the LuckyWheel library, which no registry serves: one slice of the wheel.
 */
package wheel.library.model;

public class LuckyItem {
    public String text;
    public int icon;
    public int color;
}
