/*
 * Holds attribute resource identifiers as public static int fields that other code reads by name.
 * The fields are not final, so any code can reassign them at run time, and they are not constant
 * expressions, so they cannot serve as switch case labels.
 */
package app.res;

/**
 * Declared abstract with only static members, so it is used through the class name and not
 * instantiated directly.
 */
public abstract class AttrIds {

    public static int attrRef1 = 0x7f04007e;
    public static int attrRef2 = 0x7f040103;
    public static int attrRef3 = 0x7f04010e;
    public static int attrRef4 = 0x7f04010f;
    public static int attrRef5 = 0x7f040110;
    public static int attrRef6 = 0x7f040111;
    public static int attrRef7 = 0x7f040112;
    public static int attrRef8 = 0x7f040113;
    public static int attrRef9 = 0x7f040114;
    public static int attrRef10 = 0x7f040115;
    public static int attrRef11 = 0x7f040116;
    public static int attrRef12 = 0x7f040117;
    public static int attrRef13 = 0x7f040118;
    public static int attrRef14 = 0x7f04014e;
    public static int attrRef15 = 0x7f04014f;
    public static int attrRef16 = 0x7f040150;
    public static int attrRef17 = 0x7f040151;
    public static int attrRef18 = 0x7f040152;
    public static int attrRef19 = 0x7f040153;
    public static int attrRef20 = 0x7f040154;
    public static int attrRef21 = 0x7f0402ce;
    public static int attrRef22 = 0x7f0402cf;
    public static int attrRef23 = 0x7f0402d3;
    public static int attrRef24 = 0x7f0402d5;
    public static int attrRef25 = 0x7f04034c;
    public static int attrRef26 = 0x7f040403;
    public static int attrRefA = 0x7f040404;
    public static int attrRefB = 0x7f040440;
    public static int attrRefC = 0x7f040441;

}
