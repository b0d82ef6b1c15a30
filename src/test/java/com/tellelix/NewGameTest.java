package com.tellelix;

import static com.tellelix.PastProtection.stage;
import static com.tellelix.PastProtection.subState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A new game over a saved record: stage 9 asks first, then loading ends in the town with a fresh hero. */
public class NewGameTest {
	@Test
	public void newGameAsksOverASaveThenLoadsTheTown() throws Exception {
		try (Phone phone = PastProtection.toTitle(Phone.SOFT1)) {
			phone.tap('5');
			assertTrue(GameUtil.saveRecord("dnfall", new byte[1024]));
			phone.tap(Phone.SELECT);
			assertEquals(9, stage(phone));
			phone.tap(Phone.SOFT2);
			assertEquals(1, stage(phone));
			phone.tap('5');
			assertEquals(9, stage(phone));
			phone.tap(Phone.SOFT1);
			assertEquals(3, stage(phone));
			assertTrue(phone.waitFor(20000, () -> stage(phone) == 2 && subState(phone) == 0));
			assertNull(GameUtil.loadRecord("dnfall"));
			assertEquals("gt.m", PastProtection.map(phone));
			// the hero of player.it: level 1, attribute 3 at its template value
			PlayerHero hero = PastProtection.hero(phone);
			assertEquals(1, hero.getIntAttribute(0));
			assertEquals(10, hero.getIntAttribute(3));
			assertEquals("hero.dat", hero.imagePath);
		}
	}
}
