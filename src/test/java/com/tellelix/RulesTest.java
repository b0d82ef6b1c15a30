package com.tellelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Font;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import prirolix.PaySystemTest;

/** The rules that the menus and the game loop rest on, run on the emulated phone. */
public class RulesTest {
	/**
	 * One phone serves the whole class, so the tests share its MIDlet and its statics.
	 */
	private static Phone phone;

	@BeforeClass
	public static void start() throws Exception {
		phone = new Phone(PaySystemTest.Game.class);
	}

	@AfterClass
	public static void stop() {
		phone.close();
	}

	@Test
	public void polledKeysSeeATapAndAHeldKey() {
		// KeyState is static. It is reset so that input from earlier tests does not leak in.
		KeyState.reset();
		// FIRE pressed and released within one frame is still seen in the next frame, once.
		KeyState.press(8);
		assertTrue(KeyState.anyKeyPressed());
		KeyState.release(8);
		KeyState.nextFrame();
		assertTrue(KeyState.wasPressed(262144));
		KeyState.nextFrame();
		assertFalse(KeyState.wasPressed(262144));
		// LEFT (game action 2) held across a frame reads as held until released.
		KeyState.press(2);
		KeyState.nextFrame();
		assertTrue(KeyState.isPressedNow(4));
		KeyState.release(2);
		// A release takes effect for isPressedNow at once, without waiting for the next frame.
		assertFalse(KeyState.isPressedNow(4));
	}

	@Test
	public void cursorsWrapAtBothEnds() {
		// Worked: index -1 in a range of 5 wraps to 4, and index 5 wraps to 0.
		assertEquals(4, GameUtil.wrapIndex(-1, 5));
		assertEquals(0, GameUtil.wrapIndex(5, 5));
	}

	@Test
	public void helpTextScrollsWithinItsLines() throws Exception {
		ScrollableText text = new ScrollableText(Font.getDefaultFont());
		int line = Font.getDefaultFont().getHeight();
		// '|' ends a line: ten lines in a box three lines high.
		text.layoutText("a|b|c|d|e|f|g|h|i|j", 0, 0, 200, line * 3);
		// scrollOffset is private and read by reflection, so renaming it breaks this test.
		Field offset = ScrollableText.class.getDeclaredField("scrollOffset");
		offset.setAccessible(true);
		text.scrollUp();
		assertEquals(0, offset.getInt(text));
		for (int i = 0; i < 20; i++) {
			text.scrollDown();
		}
		// Ten lines with three shown gives a highest offset of 10 - 3 = 7, so twenty steps down
		// stop there. Scrolling up from 0 stays at 0.
		assertEquals(7, offset.getInt(text));
		text.scrollUp();
		assertEquals(6, offset.getInt(text));
	}
}
