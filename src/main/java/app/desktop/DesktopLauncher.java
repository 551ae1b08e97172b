/*
 * The program's start on the desktop, and the desktop's SoundManager. setFlags and onLevelCleared
 * are the phone's ad calls; the desktop has no ad service, so they are a plain stand-in that only
 * prints what was asked. getRateUrl returns the rate page.
 */
package app.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import app.game.MemoryGame;
import app.game.SoundManager;

public class DesktopLauncher implements SoundManager {

	/** The rate page when the system property rate.url is not set. */
	public static final String DEFAULT_RATE_URL = "https://example.org/memory-builder/rate";

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Memory Builder");
		// Half of the 720x1280 world.
		config.setWindowedMode(360, 640);
		new Lwjgl3Application(new MemoryGame(new DesktopLauncher()), config);
	}

	@Override
	public void setFlags(boolean first, boolean second) {
		System.out.println("ad stand-in: setFlags(" + first + ", " + second + ")");
	}

	@Override
	public String getRateUrl() {
		return System.getProperty("rate.url", DEFAULT_RATE_URL);
	}

	@Override
	public void onLevelCleared() {
		System.out.println("ad stand-in: onLevelCleared()");
	}
}
