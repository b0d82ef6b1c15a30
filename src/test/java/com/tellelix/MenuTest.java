package com.tellelix;

import static com.tellelix.PastProtection.get;
import static com.tellelix.PastProtection.stage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The sound prompt, the title and the main menu's entries, on the real Midlet started behind the protection. */
public class MenuTest {
	private static Phone phone;

	@BeforeClass
	public static void start() throws Exception {
		phone = PastProtection.toTitle(Phone.SOFT1);
		assertEquals(0, get(null, "soundChoice"));
		phone.tap('5');
		assertEquals(1, stage(phone));
	}

	@AfterClass
	public static void stop() {
		phone.close();
	}

	/** Each test begins and ends on the main menu, its cursor on the first entry. */
	@Before
	public void onTheMenu() {
		assertEquals(1, stage(phone));
		assertEquals(0, cursor());
	}

	private int cursor() {
		return (Integer) get(PastProtection.game(phone), "mainMenuIndex");
	}

	private void select(int entry) throws Exception {
		for (int i = 0; i < entry; i++) phone.tap(Phone.RIGHT);
		assertEquals(entry, cursor());
	}

	@Test
	public void theCursorWrapsAtBothEnds() throws Exception {
		phone.tap(Phone.LEFT);
		assertEquals(6, cursor());
		phone.tap(Phone.RIGHT);
		assertEquals(0, cursor());
		phone.tap('6');
		phone.tap('4');
		assertEquals(0, cursor());
	}

	@Test
	public void helpListOpensAPage() throws Exception {
		select(2);
		phone.tap(Phone.SELECT);
		assertEquals(6, stage(phone));
		phone.tap(Phone.DOWN);
		phone.tap(Phone.DOWN);
		assertEquals(2, get(PastProtection.game(phone), "infoPage"));
		phone.tap(Phone.UP);
		assertEquals(1, get(PastProtection.game(phone), "infoPage"));
		phone.tap(Phone.SELECT);
		assertEquals(8, stage(phone));
		// The page lays out the text of the entry under the cursor (on this 240x320 device it fits its box,
		// so UP and DOWN find nothing to scroll; the scrolling rule is RulesTest's).
		ScrollableText text = (ScrollableText) get(PastProtection.game(phone), "scroller");
		assertEquals(get(PastProtection.game(phone), "questHelpText"), get(text, "text"));
		phone.tap(Phone.SOFT2);
		assertEquals(6, stage(phone));
		phone.tap(Phone.SOFT2);
	}

	@Test
	public void soundSettingToggles() throws Exception {
		select(4);
		phone.tap('5');
		assertEquals(5, stage(phone));
		phone.tap(Phone.LEFT);
		assertEquals(1, get(null, "soundChoice"));
		phone.tap(Phone.RIGHT);
		assertEquals(0, get(null, "soundChoice"));
		phone.tap(Phone.SOFT2);
	}

	@Test
	public void aboutPageGoesBack() throws Exception {
		select(5);
		phone.tap(Phone.SOFT1);
		assertEquals(7, stage(phone));
		phone.tap(Phone.SOFT2);
	}
}
