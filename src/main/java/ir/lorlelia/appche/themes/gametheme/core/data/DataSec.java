/*
 * Two static helpers that run a string through a fixed nesting of StringEncrypt calls, used by
 * both register classes for the text they store. encTextImportantPackage applies, from the inside
 * out, StringEncrypt1.p1, StringEncrypt2.p2, StringEncrypt3.p3, StringEncrypt4.p4,
 * StringEncrypt6.p6 and StringEncrypt1.p1. decTextImportantPackage applies, from the inside out,
 * StringEncrypt6.rp1, StringEncrypt5.rp6, StringEncrypt3.rp4, StringEncrypt2.rp3,
 * StringEncrypt1.rp2 and StringEncrypt6.rp1.
 */
package ir.lorlelia.appche.themes.gametheme.core.data;

import android.content.Context;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.broadcast.StringEncrypt4;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.sec1.StringEncrypt1;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.sec1.StringEncrypt3;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.sec2.StringEncrypt5;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.shop.StringEncrypt6;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.util.StringEncrypt2;

public class DataSec
{
	/**
	 * These static instances are shared by every caller, while some steps in both chains build a
	 * fresh instance instead.
	 */
	static StringEncrypt1 stringEncrypt1 = new StringEncrypt1();
	static StringEncrypt2 stringEncrypt2 = new StringEncrypt2();
	static StringEncrypt3 stringEncrypt3 = new StringEncrypt3();
	static StringEncrypt4 stringEncrypt4 = new StringEncrypt4();
	static StringEncrypt5 stringEncrypt5 = new StringEncrypt5();
	static StringEncrypt6 stringEncrypt6 = new StringEncrypt6();
	public static String encTextImportantPackage(Context context, String value)
	{
		return stringEncrypt1
				.p1(stringEncrypt6.p6(new StringEncrypt4().p4(stringEncrypt3.p3(stringEncrypt2.p2(new StringEncrypt1().p1(value))))));

	}

	public static String decTextImportantPackage(Context context, String value)
	{
		return new StringEncrypt6().rp1(new StringEncrypt1().rp2(new StringEncrypt2().rp3(
					new StringEncrypt3().rp4(new StringEncrypt5().rp6(new StringEncrypt6().rp1(value))))));
	}

}
