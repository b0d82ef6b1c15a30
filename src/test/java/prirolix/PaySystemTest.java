package prirolix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import com.tellelix.Phone;

public class PaySystemTest {
	/**
	 * An empty MIDlet lets Phone run a midlet with no game in it.
	 */
	public static class Game extends MIDlet {
		protected void startApp() {
		}

		protected void pauseApp() {
		}

		protected void destroyApp(boolean unconditional) {
		}
	}

	@Test
	public void unpaidGameIsRefusedAndExitIsRecorded() throws Exception {
		try (Phone phone = new Phone(Game.class)) {
			MIDlet game = phone.midlet();
			PaySystem.gameStart();
			assertFalse(PaySystem.payMoney(game, null, 2, "game", 1));
			assertFalse(PaySystem.isPayed());
			// isExit must still be false before exitGame. After exitGame it must be set and the
			// MIDlet ended.
			assertFalse(PaySystem.isExit);
			PaySystem.exitGame(game);
			assertTrue(PaySystem.isExit);
			assertTrue(phone.destroyed());
		}
	}
}
