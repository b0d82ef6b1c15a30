package com.tellelix;

import static com.tellelix.PastProtection.get;
import static com.tellelix.PastProtection.stage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Sound off at the prompt, then the main menu's exit: its prompt, the more-games page and the end. */
public class ExitTest {
	@Test
	public void exitPromptThenMoreGamesEndsTheMidlet() throws Exception {
		try (Phone phone = PastProtection.toTitle(Phone.SOFT2)) {
			assertEquals(1, get(null, "soundChoice"));
			phone.tap('5');
			phone.tap(Phone.LEFT);
			phone.tap(Phone.SELECT);
			assertEquals(851655, stage(phone));
			phone.tap(Phone.SOFT2);
			assertEquals(1, stage(phone));
			phone.tap('4');
			phone.tap('5');
			assertEquals(851655, stage(phone));
			phone.tap(Phone.SOFT1);
			assertEquals(851656, stage(phone));
			assertFalse(phone.destroyed());
			phone.tap(Phone.SOFT2);
			assertTrue(phone.waitFor(5000, phone::destroyed));
		}
	}
}
