/*
 * Two integer fields holding 0x7f150006 and 0x7f150007, which are 2132082694 and 2132082695, the
 * decimal forms of their names' hexadecimal suffixes.
 */
package W2;

public abstract class XmlIds{
	public static int xml7f150006=2132082694;
	public static int xml7f150007=2132082695;
}
