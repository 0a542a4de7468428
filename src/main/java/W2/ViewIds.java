/*
 * Holds integer identifiers that code reads by name, and every value is its name's hexadecimal
 * suffix in decimal, so id7f09008a is 0x7f09008a or 2131296394. All values lie between 2131296309
 * (0x7f090035) and 2131297056 (0x7f090320), inside the block 2131296256 to 2131361791 allowed by
 * the shared upper half 0x7f09. That block sits below every value in the other classes of this
 * package. The fields are laid out in rows, with each row taking the next number from several
 * separately rising runs, so reading down one position gives ascending values while reading across
 * jumps.
 */
package W2;

/**
 * Abstract with only static members, so no instance is needed. The fields are not final, so Java
 * reads them at run time instead of inlining them, and they cannot appear as switch case labels.
 */
public abstract class ViewIds{
	/**
	 * The first row takes one value from each of five runs: 0x7f09008a, 0x7f090112, 0x7f0901ea,
	 * 0x7f090281 and 0x7f090302, which are 2131296394, 2131296530, 2131296746, 2131296897 and
	 * 2131297026.
	 */
	public static int id7f09008a=2131296394;
	public static int id7f090112=2131296530;
	public static int id7f0901ea=2131296746;
	public static int id7f090281=2131296897;
	public static int id7f090302=2131297026;
	/**
	 * Each position rises from the row above, so 0x7f09008b is 2131296395, one more than
	 * 2131296394.
	 */
	public static int id7f09008b=2131296395;
	public static int id7f090113=2131296531;
	public static int id7f0901eb=2131296747;
	public static int id7f090284=2131296900;
	public static int id7f090303=2131297027;
	public static int id7f09008c=2131296396;
	public static int id7f090114=2131296532;
	public static int id7f0901ec=2131296748;
	public static int id7f090285=2131296901;
	public static int id7f090304=2131297028;
	public static int id7f09008d=2131296397;
	public static int id7f090115=2131296533;
	public static int id7f0901ed=2131296749;
	/**
	 * Runs need not rise by one: the fourth position jumps from 0x7f090285 to 0x7f090295, from
	 * 2131296901 to 2131296917, a step of 16.
	 */
	public static int id7f090295=2131296917;
	public static int id7f090307=2131297031;
	public static int id7f090090=2131296400;
	public static int id7f090116=2131296534;
	public static int id7f0901ee=2131296750;
	public static int id7f090297=2131296919;
	public static int id7f090308=2131297032;
	public static int id7f090091=2131296401;
	public static int id7f090117=2131296535;
	public static int id7f0901ef=2131296751;
	public static int id7f09029a=2131296922;
	public static int id7f090309=2131297033;
	public static int id7f090092=2131296402;
	public static int id7f090118=2131296536;
	public static int id7f0901f0=2131296752;
	public static int id7f09029b=2131296923;
	public static int id7f09030a=2131297034;
	public static int id7f090093=2131296403;
	public static int id7f090119=2131296537;
	/**
	 * The third position jumps from 0x7f0901f0 (2131296752) to 0x7f09021b (2131296795), a step of
	 * 43.
	 */
	public static int id7f09021b=2131296795;
	public static int id7f09029c=2131296924;
	public static int id7f09030b=2131297035;
	public static int id7f090094=2131296404;
	public static int id7f09011a=2131296538;
	public static int id7f09021c=2131296796;
	public static int id7f09029d=2131296925;
	public static int id7f09030c=2131297036;
	public static int id7f090095=2131296405;
	public static int id7f09011b=2131296539;
	public static int id7f09021d=2131296797;
	public static int id7f09029e=2131296926;
	public static int id7f09030d=2131297037;
	public static int id7f090096=2131296406;
	public static int id7f09011c=2131296540;
	public static int id7f09021e=2131296798;
	public static int id7f09029f=2131296927;
	public static int id7f09030e=2131297038;
	public static int id7f090098=2131296408;
	public static int id7f090122=2131296546;
	public static int id7f09021f=2131296799;
	public static int id7f0902a0=2131296928;
	public static int id7f09030f=2131297039;
	public static int id7f090099=2131296409;
	public static int id7f09012d=2131296557;
	public static int id7f090225=2131296805;
	public static int id7f0902a1=2131296929;
	public static int id7f090310=2131297040;
	public static int id7f09009a=2131296410;
	public static int id7f090133=2131296563;
	public static int id7f090235=2131296821;
	public static int id7f0902d6=2131296982;
	public static int id7f090311=2131297041;
	public static int id7f0900a1=2131296417;
	public static int id7f09013f=2131296575;
	public static int id7f090237=2131296823;
	public static int id7f0902d7=2131296983;
	/**
	 * This is the largest value in the class, 0x7f090320 or 2131297056, and the run that rose from
	 * 0x7f090302 stops here.
	 */
	public static int id7f090320=2131297056;
	/**
	 * From here rows hold four fields, and each continues the run above it, as 0x7f0900a8
	 * (2131296424) follows 0x7f0900a1 (2131296417).
	 */
	public static int id7f0900a8=2131296424;
	public static int id7f090142=2131296578;
	public static int id7f09023c=2131296828;
	public static int id7f0902d8=2131296984;
	public static int id7f0900a9=2131296425;
	public static int id7f090143=2131296579;
	public static int id7f09023d=2131296829;
	public static int id7f0902d9=2131296985;
	public static int id7f0900aa=2131296426;
	public static int id7f090150=2131296592;
	public static int id7f09023e=2131296830;
	public static int id7f0902da=2131296986;
	public static int id7f0900ab=2131296427;
	public static int id7f090151=2131296593;
	public static int id7f09023f=2131296831;
	public static int id7f0902db=2131296987;
	public static int id7f0900b6=2131296438;
	public static int id7f090152=2131296594;
	public static int id7f090240=2131296832;
	public static int id7f0902dc=2131296988;
	public static int id7f0900b7=2131296439;
	public static int id7f090157=2131296599;
	public static int id7f090241=2131296833;
	public static int id7f0902de=2131296990;
	public static int id7f0900b8=2131296440;
	public static int id7f09015c=2131296604;
	public static int id7f090244=2131296836;
	public static int id7f0902df=2131296991;
	public static int id7f0900be=2131296446;
	public static int id7f090165=2131296613;
	public static int id7f090245=2131296837;
	public static int id7f0902e0=2131296992;
	public static int id7f0900bf=2131296447;
	public static int id7f090166=2131296614;
	public static int id7f090246=2131296838;
	public static int id7f0902e1=2131296993;
	public static int id7f0900c5=2131296453;
	public static int id7f090167=2131296615;
	public static int id7f090247=2131296839;
	public static int id7f0902e2=2131296994;
	public static int id7f0900c6=2131296454;
	public static int id7f090168=2131296616;
	public static int id7f090248=2131296840;
	public static int id7f0902e3=2131296995;
	/**
	 * A new run enters at the front with the smallest value in the class, 0x7f090035 or
	 * 2131296309, so rows hold five fields again and the older runs shift one place right.
	 */
	public static int id7f090035=2131296309;
	public static int id7f0900c7=2131296455;
	public static int id7f090169=2131296617;
	public static int id7f090249=2131296841;
	public static int id7f0902e4=2131296996;
	public static int id7f09003d=2131296317;
	public static int id7f0900cd=2131296461;
	public static int id7f09016a=2131296618;
	public static int id7f09024a=2131296842;
	public static int id7f0902e5=2131296997;
	public static int id7f09003e=2131296318;
	public static int id7f0900d5=2131296469;
	public static int id7f09016c=2131296620;
	public static int id7f09024b=2131296843;
	public static int id7f0902e6=2131296998;
	public static int id7f09003f=2131296319;
	public static int id7f0900d7=2131296471;
	public static int id7f09016d=2131296621;
	public static int id7f09024d=2131296845;
	public static int id7f0902e7=2131296999;
	public static int id7f090042=2131296322;
	public static int id7f0900e7=2131296487;
	public static int id7f090172=2131296626;
	public static int id7f09024e=2131296846;
	public static int id7f0902e8=2131297000;
	public static int id7f090044=2131296324;
	public static int id7f0900e8=2131296488;
	public static int id7f090174=2131296628;
	public static int id7f09024f=2131296847;
	public static int id7f0902e9=2131297001;
	public static int id7f090045=2131296325;
	public static int id7f0900e9=2131296489;
	public static int id7f090175=2131296629;
	public static int id7f090250=2131296848;
	public static int id7f0902ea=2131297002;
	public static int id7f090046=2131296326;
	public static int id7f0900ea=2131296490;
	public static int id7f090176=2131296630;
	public static int id7f090251=2131296849;
	public static int id7f0902eb=2131297003;
	public static int id7f09004d=2131296333;
	public static int id7f0900f0=2131296496;
	public static int id7f09017a=2131296634;
	public static int id7f090252=2131296850;
	public static int id7f0902ec=2131297004;
	public static int id7f09004e=2131296334;
	public static int id7f0900f1=2131296497;
	public static int id7f09017b=2131296635;
	public static int id7f090253=2131296851;
	public static int id7f0902ed=2131297005;
	public static int id7f09004f=2131296335;
	public static int id7f0900f2=2131296498;
	public static int id7f09017c=2131296636;
	public static int id7f090254=2131296852;
	public static int id7f0902ee=2131297006;
	public static int id7f090050=2131296336;
	public static int id7f0900f3=2131296499;
	public static int id7f09017e=2131296638;
	public static int id7f090255=2131296853;
	public static int id7f0902ef=2131297007;
	public static int id7f090052=2131296338;
	public static int id7f0900f4=2131296500;
	public static int id7f090180=2131296640;
	public static int id7f09025d=2131296861;
	public static int id7f0902f0=2131297008;
	public static int id7f090053=2131296339;
	public static int id7f0900f5=2131296501;
	public static int id7f090184=2131296644;
	public static int id7f09025e=2131296862;
	public static int id7f0902f1=2131297009;
	/**
	 * The leading run continues: 0x7f090064 is 100 above the base 2131296256, giving 2131296356.
	 */
	public static int id7f090064=2131296356;
	public static int id7f0900f7=2131296503;
	public static int id7f09018c=2131296652;
	public static int id7f09025f=2131296863;
	public static int id7f0902f2=2131297010;
	public static int id7f090065=2131296357;
	public static int id7f0900f8=2131296504;
	public static int id7f09018d=2131296653;
	public static int id7f090260=2131296864;
	public static int id7f0902f3=2131297011;
	public static int id7f090066=2131296358;
	public static int id7f0900f9=2131296505;
	public static int id7f09018f=2131296655;
	public static int id7f090261=2131296865;
	public static int id7f0902f4=2131297012;
	public static int id7f090069=2131296361;
	public static int id7f0900fa=2131296506;
	public static int id7f090190=2131296656;
	public static int id7f090262=2131296866;
	public static int id7f0902f5=2131297013;
	public static int id7f090073=2131296371;
	public static int id7f0900fb=2131296507;
	public static int id7f090191=2131296657;
	public static int id7f090263=2131296867;
	public static int id7f0902f6=2131297014;
	/**
	 * The leading run reaches 0x7f090080, 128 above the base, which gives 2131296384.
	 */
	public static int id7f090080=2131296384;
	public static int id7f090106=2131296518;
	public static int id7f09019e=2131296670;
	public static int id7f090264=2131296868;
	public static int id7f0902f9=2131297017;
	public static int id7f090081=2131296385;
	public static int id7f09010c=2131296524;
	public static int id7f0901a4=2131296676;
	public static int id7f090265=2131296869;
	public static int id7f0902fa=2131297018;
	public static int id7f090082=2131296386;
	public static int id7f09010d=2131296525;
	public static int id7f0901a5=2131296677;
	public static int id7f090266=2131296870;
	public static int id7f0902fb=2131297019;
	public static int id7f090083=2131296387;
	public static int id7f09010e=2131296526;
	public static int id7f0901a6=2131296678;
	public static int id7f090273=2131296883;
	public static int id7f0902fc=2131297020;
	public static int id7f090085=2131296389;
	public static int id7f09010f=2131296527;
	public static int id7f0901e7=2131296743;
	public static int id7f09027e=2131296894;
	public static int id7f0902fd=2131297021;
	public static int id7f090086=2131296390;
	public static int id7f090110=2131296528;
	public static int id7f0901e8=2131296744;
	public static int id7f09027f=2131296895;
	public static int id7f0902fe=2131297022;
	/**
	 * Each value in the last row is one below the first-row value in the same position. For
	 * example, 0x7f090089 (2131296393) sits just below 0x7f09008a (2131296394), and 0x111, 0x1e9,
	 * 0x280 and 0x301 sit below 0x112, 0x1ea, 0x281 and 0x302.
	 */
	public static int id7f090089=2131296393;
	public static int id7f090111=2131296529;
	public static int id7f0901e9=2131296745;
	public static int id7f090280=2131296896;
	/**
	 * 0x7f090301 is 769 above the base 2131296256, giving 2131297025, one less than id7f090302 in
	 * the first row.
	 */
	public static int id7f090301=2131297025;
}
