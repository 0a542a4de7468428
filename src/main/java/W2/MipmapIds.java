/*
 * Stores integers named by their own hexadecimal value, so mipmap7f0e0000 holds 0x7f0e0000, which
 * is 2131623936, and the rest rise with their last digits up to 0x7f0e000a, which is 2131623946.
 */
package W2;

public abstract class MipmapIds{
	public static int mipmap7f0e0000=2131623936;
	public static int mipmap7f0e0001=2131623937;
	public static int mipmap7f0e0002=2131623938;
	public static int mipmap7f0e0003=2131623939;
	public static int mipmap7f0e0004=2131623940;
	public static int mipmap7f0e0005=2131623941;
	public static int mipmap7f0e0007=2131623943;
	public static int mipmap7f0e0008=2131623944;
	public static int mipmap7f0e0009=2131623945;
	public static int mipmap7f0e000a=2131623946;
}
