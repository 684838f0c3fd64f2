/*
 * Stand-in for the StandOut floating-window library (not served by any registry): window flags.
 * The app combines them under the short names its window uses; this stand-in keeps them as
 * distinct bits, and its windows do not change behaviour by them.
 */
package wei.mark.standout.constants;

public class StandOutFlags {
    public static final int f = 1 << 5;
    public static final int g = 1 << 6;
    public static final int j = 1 << 9;
    public static final int n = 1 << 13;
}
