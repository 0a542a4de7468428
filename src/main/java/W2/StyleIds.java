/*
 * Eight integer fields, each holding the decimal form of the hexadecimal number in its name, such
 * as style7f130011, which is 0x7f130011 or 2131951633.
 */
package W2;

public abstract class StyleIds{
	public static int style7f130011=2131951633;
	public static int style7f130012=2131951634;
	public static int style7f130017=2131951639;
	public static int style7f130018=2131951640;
	public static int style7f13001d=2131951645;
	public static int style7f13001e=2131951646;
	public static int style7f13001f=2131951647;
	public static int style7f130020=2131951648;
}
