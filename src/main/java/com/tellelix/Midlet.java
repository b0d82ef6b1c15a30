package com.tellelix;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet {
	public static int launchCount = 0;
	private Assets scene;

	protected void startApp() {
		// Only the first start builds and starts a fresh Assets, kept in this.scene; later starts
		// reuse or rebuild the kept scene through showScene.
		if (launchCount == 0) {
			(this.scene = new Assets((MIDlet)this)).startThread();
			launchCount++;
		} else {
			showScene();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public void clearScene() {
		this.scene = null;
	}

	public void showScene() {
		if (this.scene == null) {
			this.scene = new Assets(this);
		}

		Display.getDisplay(this).setCurrent(this.scene);
	}

	public void releaseScene() {
		this.clearScene();
	}

	public void restoreScene() {
		this.showScene();
	}
}
