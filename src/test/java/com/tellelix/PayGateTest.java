package com.tellelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import myother.WaitCanvas;
import org.junit.Test;
import other.PaySdkFactory;

public class PayGateTest {
	@Test
	public void unpaidWaitEndsWithoutStartingTheGame() throws Exception {
		// With payment off, SOFT1 ends the WaitCanvas. The test then checks that no launch
		// follows, that the wait screen stays current and that the MIDlet is still alive.
		PaySdkFactory.getInstance().setPayed(false);
		try (Phone phone = new Phone(aMidlet.class)) {
			assertTrue(phone.waitFor(5000, () -> phone.current() instanceof WaitCanvas));
			WaitCanvas wait = (WaitCanvas) phone.current();
			phone.tap(Phone.SOFT1);
			assertTrue(phone.waitFor(5000, () -> !WaitCanvas.running));
			// Gives a launch that would follow the end of the wait one second to happen before
			// launchCount is read.
			Thread.sleep(1000);
			assertEquals(0, Midlet.launchCount);
			assertSame(wait, phone.current());
			assertFalse(phone.destroyed());
		}
	}

	@Test
	public void paidWaitGoesOnIntoTheGame() throws Exception {
		PaySdkFactory.getInstance().setPayed(true);
		try (Phone phone = new Phone(aMidlet.class)) {
			assertTrue(phone.waitFor(5000, () -> phone.current() instanceof WaitCanvas));
			phone.tap(Phone.SELECT);
			// Midlet.startApp runs: its first start builds Assets(MIDlet), whose protection check
			// finds no /_sara and ends the MIDlet.
			assertTrue(phone.waitFor(10000, phone::destroyed));
		}
	}
}
