/*
 * Stand-in for the StandOut floating-window library (not served by any registry): the state of
 * a drag, in raw screen coordinates: a, b = where it started (x, y); c, d = the last point
 * (x, y).
 */
package wei.mark.standout.ui;

public class TouchInfo {
    public int a;
    public int b;
    public int c;
    public int d;
    public boolean moving;
}
