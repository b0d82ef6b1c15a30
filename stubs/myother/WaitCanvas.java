/*
 * Stand-in for the billing SDK's wait screen. It tells the player that the game waits for
 * payment, and a key press ends the wait by clearing running.
 */
package myother;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class WaitCanvas extends Canvas {
	public static volatile boolean running;

	public WaitCanvas(MIDlet midlet) {
	}

	public void prepare() {
		running = true;
	}

	protected void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0xFFFFFF);
		g.drawString("Waiting for payment", getWidth() / 2, getHeight() / 2,
				Graphics.TOP | Graphics.HCENTER);
		g.drawString("Press any key", getWidth() / 2, getHeight() / 2 + 20,
				Graphics.TOP | Graphics.HCENTER);
	}

	protected void keyPressed(int keyCode) {
		running = false;
	}
}
