/*
 * Keeps integer identifiers in public static fields read by name, and each value is the
 * hexadecimal number in its field name written in decimal. They all share the upper half 0x7f12,
 * so they fall between 2131886080 and 2131951615. No value here can equal one in the other classes
 * of this package, whose upper halves differ.
 */
package W2;

/**
 * The fields are mutable statics rather than constants, so they cannot serve as switch case
 * labels, and any assignment to one is seen by every later reader.
 */
public abstract class StringIds{
	/**
	 * Through string7f1201b4 the declarations alternate between a run rising from 0x7f120085
	 * (2131886213) and one rising from 0x7f1201a3 (2131886499). The interleaving has no effect on
	 * values, since each field carries its own literal.
	 */
	public static int string7f120085=2131886213;
	public static int string7f1201a3=2131886499;
	public static int string7f12008d=2131886221;
	public static int string7f1201a4=2131886500;
	public static int string7f12008e=2131886222;
	public static int string7f1201a5=2131886501;
	public static int string7f12008f=2131886223;
	public static int string7f1201a6=2131886502;
	public static int string7f120094=2131886228;
	public static int string7f1201a7=2131886503;
	public static int string7f120095=2131886229;
	public static int string7f1201ae=2131886510;
	public static int string7f120096=2131886230;
	public static int string7f1201af=2131886511;
	public static int string7f12009b=2131886235;
	public static int string7f1201b4=2131886516;
	/**
	 * From here to string7f120166 a single run rises from 0x7f12009e, which is 2131886238, to
	 * 0x7f120166, which is 2131886438.
	 */
	public static int string7f12009e=2131886238;
	public static int string7f1200a7=2131886247;
	public static int string7f1200ac=2131886252;
	public static int string7f1200ad=2131886253;
	public static int string7f1200ae=2131886254;
	public static int string7f1200b3=2131886259;
	public static int string7f1200c1=2131886273;
	public static int string7f1200c3=2131886275;
	public static int string7f1200c6=2131886278;
	public static int string7f1200c8=2131886280;
	public static int string7f1200c9=2131886281;
	public static int string7f1200e9=2131886313;
	public static int string7f120145=2131886405;
	public static int string7f12014c=2131886412;
	public static int string7f12014d=2131886413;
	public static int string7f120150=2131886416;
	public static int string7f120158=2131886424;
	public static int string7f120166=2131886438;
	/**
	 * Alternation resumes with a low run starting at 0x7f12001b, where the base 2131886080 plus 27
	 * gives 2131886107, beside a run that continues from 0x7f120168, which is 2131886440.
	 */
	public static int string7f12001b=2131886107;
	public static int string7f120168=2131886440;
	public static int string7f12001e=2131886110;
	public static int string7f12016a=2131886442;
	public static int string7f120023=2131886115;
	public static int string7f12016b=2131886443;
	public static int string7f120025=2131886117;
	public static int string7f12016e=2131886446;
	public static int string7f120027=2131886119;
	public static int string7f120174=2131886452;
	public static int string7f12002a=2131886122;
	public static int string7f120176=2131886454;
	public static int string7f12002b=2131886123;
	public static int string7f120178=2131886456;
	public static int string7f12002d=2131886125;
	public static int string7f120179=2131886457;
	public static int string7f120030=2131886128;
	public static int string7f12017b=2131886459;
	public static int string7f12003e=2131886142;
	public static int string7f12017c=2131886460;
	public static int string7f12003f=2131886143;
	public static int string7f12017d=2131886461;
	public static int string7f120048=2131886152;
	public static int string7f12017e=2131886462;
	public static int string7f12004f=2131886159;
	public static int string7f120180=2131886464;
	public static int string7f120050=2131886160;
	public static int string7f120181=2131886465;
	public static int string7f120051=2131886161;
	public static int string7f120182=2131886466;
	public static int string7f12006b=2131886187;
	public static int string7f120183=2131886467;
	public static int string7f12006c=2131886188;
	public static int string7f12018b=2131886475;
	public static int string7f12006e=2131886190;
	public static int string7f12018c=2131886476;
	public static int string7f12006f=2131886191;
	public static int string7f12018e=2131886478;
	public static int string7f120070=2131886192;
	public static int string7f12018f=2131886479;
	public static int string7f120072=2131886194;
	public static int string7f120193=2131886483;
	public static int string7f120073=2131886195;
	public static int string7f120196=2131886486;
	public static int string7f120074=2131886196;
	public static int string7f120199=2131886489;
	public static int string7f120078=2131886200;
	public static int string7f12019e=2131886494;
	public static int string7f120080=2131886208;
	public static int string7f1201a1=2131886497;
	/**
	 * The low run ends at 0x7f120083, which is 2131886211, just below string7f120085 (2131886213),
	 * the first field in the class.
	 */
	public static int string7f120083=2131886211;
	/**
	 * The high run ends at 0x7f1201a2, which is 2131886498, one below string7f1201a3 declared near
	 * the top.
	 */
	public static int string7f1201a2=2131886498;
}
