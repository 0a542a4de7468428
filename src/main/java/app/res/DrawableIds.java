/*
 * Holds drawable resource identifiers as public static int fields read by name elsewhere. Because
 * the fields are not final, any code can change them at run time and every later reader sees the
 * new value; they are also not constant expressions, so switch case labels cannot use them.
 */
package app.res;

/**
 * Abstract with no instance members, so it serves only as a namespace reached through the class
 * name.
 */
public abstract class DrawableIds {

    public static int drawableRef1 = 0x7f08007b;
    public static int drawableRef2 = 0x7f08007c;
    public static int drawableRef3 = 0x7f0800b0;
    public static int drawableRef4 = 0x7f0800b1;
    public static int drawableRef5 = 0x7f0800c2;
    public static int drawableRef6 = 0x7f0800c3;
    public static int drawableRef7 = 0x7f0800c4;
    public static int drawableRef8 = 0x7f0800c5;
    public static int drawableRef9 = 0x7f0800c6;
    public static int drawableRef10 = 0x7f0800c7;
    public static int drawableRef11 = 0x7f0800ce;
    public static int drawableRef12 = 0x7f0800d3;
    public static int drawableRef13 = 0x7f0800d7;
    public static int drawableRef14 = 0x7f0800d9;
    public static int drawableRef15 = 0x7f0800e6;
    public static int drawableRef16 = 0x7f0800ec;
    public static int drawableRef17 = 0x7f0800f3;
    public static int drawableRef18 = 0x7f0800fa;
    public static int drawableRef19 = 0x7f080100;
    public static int drawableRef20 = 0x7f080101;
    public static int drawableRef21 = 0x7f08015e;
    public static int drawableRef22 = 0x7f08015f;
    public static int drawableRef23 = 0x7f080160;
    public static int drawableRef24 = 0x7f080161;
    public static int drawableRef25 = 0x7f080162;
    public static int drawableRef26 = 0x7f080163;
    /**
     * Names switch from numbers to letters here; both groups are ordinary fields with no other
     * difference.
     */
    public static int drawableRefA = 0x7f080164;
    public static int drawableRefB = 0x7f080166;
    public static int drawableRefC = 0x7f080167;
    public static int drawableRefD = 0x7f080168;
    public static int drawableRefE = 0x7f080169;
    public static int drawableRefF = 0x7f08016a;
    public static int drawableRefG = 0x7f08016b;
    public static int drawableRefH = 0x7f08016c;

}
