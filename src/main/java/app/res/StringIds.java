/*
 * Holds string resource identifiers as public static int fields; being non-final, they can be
 * reassigned at run time and cannot be used as switch case labels.
 */
package app.res;

public abstract class StringIds {

    public static int stringRef1 = 0x7F06001D;
    public static int stringRef2 = 0x7F0602E7;
    public static int stringRef3 = 0x7F0602E8;
    public static int stringRef4 = 0x7F0602E9;
    public static int stringRef5 = 0x7F0602EA;
    public static int stringRef6 = 0x7F0602EE;
    public static int stringRef7 = 0x7F0602EF;
    public static int stringRef8 = 0x7F0602F4;
    public static int stringRef9 = 0x7F0602F5;
    public static int stringRef10 = 0x7F0602FA;
    public static int stringRef11 = 0x7F0602FB;
}
