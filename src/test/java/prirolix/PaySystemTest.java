package prirolix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

public class PaySystemTest {
	static class Game extends MIDlet {
		protected void startApp() {
		}

		protected void pauseApp() {
		}

		protected void destroyApp(boolean unconditional) {
		}
	}

	@Test
	public void unpaidGameIsRefusedAndExitIsRecorded() {
		MIDletBridge.setMicroEmulator(new Common(null));
		MIDlet game = new Game();
		PaySystem.gameStart();
		assertFalse(PaySystem.payMoney(game, null, 2, "game", 1));
		assertFalse(PaySystem.isPayed());
		assertFalse(PaySystem.isExit);
		PaySystem.exitGame(game);
		assertTrue(PaySystem.isExit);
	}
}
