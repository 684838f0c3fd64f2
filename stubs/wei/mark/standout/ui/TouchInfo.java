/*
 * Stand-in for the StandOut floating-window library (not served by any registry): the state of
 * a drag, in raw screen coordinates: firstX, firstY = where it started; lastX, lastY = the last
 * point.
 */
package wei.mark.standout.ui;

public class TouchInfo {
    public int firstX;
    public int firstY;
    public int lastX;
    public int lastY;
    public boolean moving;
}
