package com.tellelix;

import static com.tellelix.FightTest.hold;
import static com.tellelix.FightTest.until;
import static com.tellelix.PastProtection.hero;
import static com.tellelix.PastProtection.map;
import static com.tellelix.PastProtection.stage;
import static com.tellelix.PastProtection.subState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Death without a revive item, on the real Midlet. */
public class DeathTest extends InTown {
	/** From the town's start, the left door leads (through stage select) to tk_1, where a monster attacks. */
	static void toTheAttacker(Phone phone) throws Exception {
		hold(phone, Phone.LEFT, () -> subState(phone) == 50);
		phone.tap(Phone.SOFT1);
		until(phone, 10000, () -> stage(phone) == 2 && map(phone).equals("tk_1.m") && subState(phone) == 0);
	}

	/** Waits for the hero's death (subState 35 or 36), keeping the monster, which moves, in front of the hero. */
	static void dieByTheAttacker(Phone phone) throws Exception {
		PlayerHero hero = hero(phone);
		for (long end = System.currentTimeMillis() + 30000; subState(phone) != 35 && subState(phone) != 36; Thread.sleep(100)) {
			assertTrue(System.currentTimeMillis() < end);
			Monster m = FightTest.monster(phone);
			if (hero.getState() == 0 && (Math.abs(hero.posX - m.posX) > 40 || hero.posY != m.posY)) FightTest.faceMonster(phone, m, 35);
		}
	}

	@Test
	public void withoutAReviveItemDeathSendsTheHeroToTownWithHp() throws Exception {
		toTheAttacker(phone);
		PlayerHero hero = hero(phone);
		assertFalse(hero.hasActiveItem());
		dieByTheAttacker(phone);
		assertEquals(36, subState(phone));
		assertTrue(hero.isDead());
		phone.tap(Phone.SELECT);
		until(phone, 10000, () -> stage(phone) == 2 && map(phone).equals("gt.m") && subState(phone) == 0);
		assertEquals(0, subState(phone));
		assertFalse(hero.isDead());
		assertTrue(hero.getHp() > 0);
	}
}
