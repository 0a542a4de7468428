/*
 * Holds layout resource identifiers as mutable public static int fields.
 */
package app.res;

public abstract class LayoutIds {

    public static int layoutRef1 = 0x7F030005;
    public static int layoutRef2 = 0x7F030006;
    public static int layoutRef3 = 0x7F030007;
    public static int layoutRef4 = 0x7F030009;

}
