/*
 * Keeps integer identifiers in public static fields that callers read by name, with no code that
 * computes, checks or changes them. A field's decimal value is the hexadecimal number after the
 * word in its name, so layout7f0c00a8 holds 0x7f0c00a8, which is 2131493032.
 */
package W2;

/**
 * Abstract and purely static, so the fields are reached through the class name. Because they are
 * not final, Java does not inline them into callers: each read sees the current value, and an
 * assignment anywhere changes it for every later reader.
 */
public abstract class LayoutIds{
	public static int layout7f0c00a8=2131493032;
	public static int layout7f0c00a9=2131493033;
	public static int layout7f0c00aa=2131493034;
	public static int layout7f0c00ab=2131493035;
	public static int layout7f0c00ac=2131493036;
	/**
	 * Declaration order is not numeric order: after 0x7f0c00ac above, this run restarts lower at
	 * 0x7f0c001c, which is 2131492892.
	 */
	public static int layout7f0c001c=2131492892;
	public static int layout7f0c001d=2131492893;
	public static int layout7f0c001e=2131492894;
	public static int layout7f0c001f=2131492895;
	public static int layout7f0c0020=2131492896;
	public static int layout7f0c0022=2131492898;
	public static int layout7f0c0023=2131492899;
	public static int layout7f0c0024=2131492900;
	public static int layout7f0c0025=2131492901;
	public static int layout7f0c0026=2131492902;
	public static int layout7f0c0028=2131492904;
	public static int layout7f0c0029=2131492905;
	public static int layout7f0c002a=2131492906;
	public static int layout7f0c002c=2131492908;
	public static int layout7f0c002d=2131492909;
	public static int layout7f0c002e=2131492910;
	public static int layout7f0c002f=2131492911;
	public static int layout7f0c0030=2131492912;
	public static int layout7f0c0031=2131492913;
	public static int layout7f0c0032=2131492914;
	public static int layout7f0c004a=2131492938;
	public static int layout7f0c004f=2131492943;
	public static int layout7f0c00a4=2131493028;
	public static int layout7f0c00a5=2131493029;
	public static int layout7f0c00a6=2131493030;
	public static int layout7f0c00a7=2131493031;
}
