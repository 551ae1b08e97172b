package app.game;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;

import e1.i_2;

import java.util.Random;

import a1.b_2;

import app.menu.LoadingScreen;
import app.ui.WidgetFactory;

import w0.h_2;
import w0.q_2;

import x0.d_2;

import y1.a_2;

/**
 * Main game class of the Memory Builder game.
 * Holds the game state including levels, settings, resources and the stages.
 */
public class MemoryGame extends h_2 {

	// UI Constants
	public static float uiScale = 2f;

	// Singleton instance for global access
	public static MemoryGame instance;

	// Random number generator for the game
	public static Random random;

	// Platform-specific implementations
	public SoundManager platformCallback;

	// Font assets
	public static BitmapFont fontLarge, fontMedium, fontSmall, fontTiny;

	// Path to game assets
	public static String assetPath = "memorygame/";

	/**
	 * One loader serves the whole game. It is passed to the loading screen and disposed in
	 * dispose().
	 */
	public d_2 assets = new d_2();

	// Sound and music settings
	public static boolean soundEnabled, musicEnabled;

	/**
	 * This is the virtual world size. The resize code hard-codes half of it (360, 640), so change
	 * the two together.
	 */
	public static final float worldWidth = 720f, worldHeight = 1280f;

	// Game progression data
	public static int stars, unlockedLevel, maxLevel = 40, coins, hints;

	// Sound effects
	public static b_2 buttonSound, passSound, matchSound, noMatchSound, firstSound;

	// Game board configuration
	public static int rows, columns;

	// Reward system
	public static long dailyRewardTime, lastRewardTime;

	// Scene management
	private i_2 camera;
	private Stage gameStage;
	public static Stage stage;

	/**
	 * Creates a new MemoryGame instance with platform-specific implementations
	 *
	 * @param platformMethods interface to platform-specific functionalities
	 */
	public MemoryGame(SoundManager platformMethods) {
        this.platformCallback = platformMethods;
	}

	/**
	 * Loads game settings and user progress from persistent storage
	 */
	public static void loadSettings() {
		// If no preferences object is returned, every field keeps its current value. When a key is
		// absent the defaults are level 0, 6 hints, sound and music off, and both times 0.
		q_2 preference = w0.i_2.a.i("memory builder");
		if (preference != null) {
			unlockedLevel = preference.d("open", 0);
			hints = preference.d("hints", 6);
			soundEnabled = preference.b("sound", false);
			musicEnabled = preference.b("music", false);
			dailyRewardTime = preference.a("daily", 0L);
			lastRewardTime = preference.a("rewardtimeonce", 0L);
		}
		System.out.println(unlockedLevel + "  level open");
	}

	/**
	 * Saves current game settings and progress to persistent storage
	 */
	public static void saveSettings() {
		// These are the keys loadSettings reads back. A key string that does not match exactly
		// means the saved value is never loaded.
		q_2 preference = w0.i_2.a.i("memory builder");
        preference.c("open", unlockedLevel);
        preference.c("hints", hints);
        preference.f("sound", soundEnabled);
        preference.f("music", musicEnabled);
        preference.e("daily", (long) dailyRewardTime);
        preference.e("rewardtimeonce", (long) lastRewardTime);

        preference.flush();
		System.out.println(unlockedLevel + "  level saved");
	}

	/**
	 * Loads settings after the base call
	 */
	@Override
	public void a() {
		// The base call runs first, then settings are reloaded from storage.
		super.a();
		loadSettings();

	}

	/**
	 * Saves settings after the base call
	 */
	@Override
	public void b() {
		// Progress is saved here after the base call, not only in dispose.
		super.b();
		saveSettings();

	}

	/**
	 * Handles changing the screen size
	 *
	 * @param width  new width in pixels
	 * @param height new height in pixels
	 */
	@Override
	public void d(int width, int height) {
		gameStage.getViewport().p(width, height);
		// 360 and 640 equal worldWidth / 2 and worldHeight / 2. This keeps the world centred after
		// the viewport update, so keep the numbers in step with the world size.
		gameStage.getCamera().a.c = 360;
		gameStage.getCamera().a.d = 640;
		gameStage.getCamera().c();
	}

	/**
	 * Cleans up resources when the game is closed
	 */
	@Override
	public void dispose() {
		super.dispose();
		gameStage.clear();
		gameStage.dispose();
		firstSound.dispose();
		matchSound.dispose();
		noMatchSound.dispose();
		passSound.dispose();
		buttonSound.dispose();
		assets.dispose();
	}

	/**
	 * Initializes the game, loading assets and creating initial screens
	 */
	@Override
	public void e() {
		// This is set first so that anything created later in this method can reach the game
		// through instance.
		instance = this;
		loadSettings();
		// The scales are derived from worldWidth: 720 × 0.00185 = 1.332, × 0.0013 = 0.936, ×
		// 0.0011 = 0.792 and × 0.0009 = 0.648.
		fontLarge = WidgetFactory.createFont(assetPath + "main.fnt", worldWidth * 0.00185F);
		fontMedium = WidgetFactory.createFont(assetPath + "main.fnt", worldWidth * 0.0013F);
		fontSmall = WidgetFactory.createFont(assetPath + "main.fnt", worldWidth * 0.0011F);
		fontTiny = WidgetFactory.createFont(assetPath + "main.fnt", worldWidth * 0.0009F);

		random = new Random();
		// The callback may be null, because the constructor stores whatever it is given.
		if(platformCallback != null) platformCallback.g(false, true);

		firstSound = w0.i_2.c.d((w0.i_2.e.b("sound/first.ogg")));
		matchSound = w0.i_2.c.d((w0.i_2.e.b("sound/match.ogg")));
		noMatchSound = w0.i_2.c.d((w0.i_2.e.b("sound/nomatch.ogg")));
		passSound = w0.i_2.c.d((w0.i_2.e.b("sound/pass.ogg")));
		buttonSound = w0.i_2.c.d((w0.i_2.e.b("sound/btntouch.ogg")));

		// gameStage works in 720 by 1280 world units, and its viewport is then updated once to
		// that size.
		gameStage = new Stage(new a_2(worldWidth, worldHeight));

		gameStage.getViewport().p((int) worldWidth, (int) worldHeight);
		gameStage.getCamera().c();

		// stage is a separate static stage. Its viewport is given its own camera, built on the
		// same world size.
		stage = new Stage();

		camera = new i_2(worldWidth, worldHeight);
		camera.a.l(camera.j / 2, camera.k / 2, 0);
		camera.c();
		stage.getViewport().k(camera);

		// The first screen is set last, after the fonts, sounds and both stages exist, because it
		// receives gameStage.
		this.c(new LoadingScreen(assets, gameStage));
	}

	/**
	 * Delegates to the base implementation
	 */
	@Override
	public void f() {
		super.f();
	}

	/**
	 * Determines the grid layout based on the current level.
	 * Levels past 39 use a 9x9 grid.
	 */
	public void h(int val) {
		// This maps a level index to rows and columns, and the trailing comments give rows ×
		// columns. Rows grow from 2 to 9 as the index rises. Any val outside 0..39, including a
		// negative one, falls through to 9 × 9 (81 cells).
		if (val == 0) { //4
			rows = 2;
			columns = 2;

		} else if (val == 1) { //6
			rows = 2;
			columns = 3;

		} else if (val == 2) { //8
			rows = 2;
			columns = 4;

		} else if (val == 3) { //10
			rows = 2;
			columns = 5;

		} else if (val == 4) { //12
			rows = 2;
			columns = 6;

		} else if (val == 5) { //14
			rows = 2;
			columns = 7;

		} else if (val == 6) { //6
			rows = 3;
			columns = 2;

		} else if (val == 7) { //9
			rows = 3;
			columns = 3;

		} else if (val == 8) { //12
			rows = 3;
			columns = 4;

		} else if (val == 9) { //15
			rows = 3;
			columns = 5;

		} else if (val == 10) { //18
			rows = 3;
			columns = 6;

		} else if (val == 11) { //21
			rows = 3;
			columns = 7;

		} else if (val == 12) { //12
			rows = 4;
			columns = 3;

		} else if (val == 13) { //16
			rows = 4;
			columns = 4;

		} else if (val == 14) { //20
			rows = 4;
			columns = 5;

		} else if (val == 15) { //24
			rows = 4;
			columns = 6;

		} else if (val == 16) { //28
			rows = 4;
			columns = 7;

		} else if (val == 17) { //32
			rows = 4;
			columns = 8;

		} else if (val == 18) { //20
			rows = 5;
			columns = 4;

		} else if (val == 19) { //25
			rows = 5;
			columns = 5;

		} else if (val == 20) { //30
			rows = 5;
			columns = 6;

		} else if (val == 21) { //35
			rows = 5;
			columns = 7;

		} else if (val == 22) { //40
			rows = 5;
			columns = 8;

		} else if (val == 23) { //45
			rows = 5;
			columns = 9;

		} else if (val == 24) { //30
			rows = 6;
			columns = 5;

		} else if (val == 25) { //36
			rows = 6;
			columns = 6;

		} else if (val == 26) { //42
			rows = 6;
			columns = 7;

		} else if (val == 27) { //48
			rows = 6;
			columns = 8;

		} else if (val == 28) { //54
			rows = 6;
			columns = 9;

		} else if (val == 29) { //35
			rows = 7;
			columns = 5;

		} else if (val == 30) { //42
			rows = 7;
			columns = 6;

		} else if (val == 31) { //49
			rows = 7;
			columns = 7;

		} else if (val == 32) { //56
			rows = 7;
			columns = 8;

		} else if (val == 33) { //63
			rows = 7;
			columns = 9;

		} else if (val == 34) { //48
			rows = 8;
			columns = 6;

		} else if (val == 35) { //56
			rows = 8;
			columns = 7;

		} else if (val == 36) { //64
			rows = 8;
			columns = 8;

		} else if (val == 37) { //54
			rows = 9;
			columns = 6;

		} else if (val == 38) { //63
			rows = 9;
			columns = 7;

		} else if (val == 39) { //72
			rows = 9;
			columns = 8;

		} else {

			rows = 9;
			columns = 9;
		}
	}
}
