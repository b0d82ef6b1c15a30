package com.tellelix;

import static com.tellelix.FightTest.hold;
import static com.tellelix.FightTest.until;
import static com.tellelix.PastProtection.game;
import static com.tellelix.PastProtection.get;
import static com.tellelix.PastProtection.hero;
import static com.tellelix.PastProtection.map;
import static com.tellelix.PastProtection.stage;
import static com.tellelix.PastProtection.subState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The tutorial of a first new game, and a quick item used from its key, on the real Midlet. */
public class TutorialTest extends InTown {
	/**
	 * Gives the type of the script's current step. The test compares it with step types rather
	 * than with stepIndex.
	 */
	private static int step() {
		return Script.getType();
	}

	@Test
	public void theTutorialRunsItsScriptAndPlayResumesWithTheGiftOnAQuickKey() throws Exception {
		PlayerHero hero = hero(phone);
		// the town's lower door leads to x_0, whose far door leads to h_0, where the script starts
		hold(phone, Phone.DOWN, () -> map(phone).equals("x_0.m") && stage(phone) == 2);
		hold(phone, Phone.RIGHT, () -> stage(phone) == 3);
		// All three conditions must hold together, so a half-loaded stage does not pass. The 10 s
		// limit covers the map load.
		until(phone, 10000, () -> stage(phone) == 2 && map(phone).equals("h_0.m") && subState(phone) == 45);
		assertEquals(45, subState(phone));
		assertEquals(1, Script.stepIndex);
		// the gift question: -6 puts the gift in the bag
		assertEquals(6, step());
		phone.tap(Phone.SOFT1);
		assertEquals(1, hero.items.size());
		// The same reference is checked at the end, so the count reaching 0 proves the quick key
		// used this very item.
		CooldownItem gift = (CooldownItem) hero.items.elementAt(0);
		assertEquals(1, gift.count);
		// its potion goes on quick slot 0
		assertEquals(14, step());
		phone.tap(Phone.SELECT);
		// The slot holds 0, the index of the gift in hero.items. -1 at the end marks the emptied
		// slot.
		assertEquals(0, hero.quickSlots[0]);
		// a dialog of two lines, each with its speaker's portrait (face_0 is 1 px wide, face_1 60 px)
		assertEquals(1, step());
		// The portrait is read by reflection. Its width alone tells which face is shown.
		assertEquals(1, ((Image) get(game(phone), "portraitImage")).getWidth());
		assertEquals(0, Script.pageIndex);
		phone.tap(Phone.SELECT);
		assertEquals(1, Script.pageIndex);
		assertEquals(60, ((Image) get(game(phone), "portraitImage")).getWidth());
		// The second SELECT leaves the last page and ends the dialog step.
		phone.tap(Phone.SELECT);
		// wait for FIRE
		assertEquals(2, step());
		phone.tap(Phone.SELECT);
		// The step changes on a later game tick, so it is polled rather than asserted at once.
		until(phone, 2000, () -> step() == 8);
		// walk RIGHT into the pointer: the next step loads t_0.m, where the script goes on
		hold(phone, Phone.RIGHT, () -> stage(phone) == 3);
		until(phone, 10000, () -> stage(phone) == 2 && map(phone).equals("t_0.m") && subState(phone) == 45);
		assertEquals(45, subState(phone));
		assertEquals(1, step());
		phone.tap(Phone.SELECT);
		// the kill step finds nothing hostile, and the last step resumes play
		until(phone, 2000, () -> subState(phone) == 0);
		// * switches keys 1/3/7/9 to the quick items; 1 uses the potion on slot 0
		assertTrue((Boolean) get(game(phone), "showSkillSlots"));
		phone.tap('*');
		until(phone, 1000, () -> !(Boolean) get(game(phone), "showSkillSlots"));
		phone.tap('1');
		// The item is used inside the game loop, so the count is polled.
		until(phone, 1000, () -> gift.count == 0);
		assertEquals(-1, hero.quickSlots[0]);
	}
}
