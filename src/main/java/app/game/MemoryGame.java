package app.game;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;

import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.Random;

import com.badlogic.gdx.audio.Sound;

import app.menu.LoadingScreen;
import app.ui.WidgetFactory;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.utils.viewport.StretchViewport;

/**
 * Main game class of the Memory Builder game.
 * Holds the game state including levels, settings, resources and the stages.
 */
public class MemoryGame extends Game {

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
	public AssetManager assets = new AssetManager();

	// Sound and music settings
	public static boolean soundEnabled, musicEnabled;

	/**
	 * This is the virtual world size. The resize code hard-codes half of it (360, 640), so change
	 * the two together.
	 */
	public static final float worldWidth = 720f, worldHeight = 1280f;

	// Game progression data
	public static int currentLevel, unlockedLevel, maxLevel = 40, gameMode, hints;

	// Sound effects
	public static Sound buttonSound, passSound, matchSound, noMatchSound, firstSound;

	// Game board configuration
	public static int rows, columns;

	// Reward system
	public static long dailyRewardTime, lastRewardTime;

	// Scene management
	private OrthographicCamera camera;
	private Stage gameStage;
	public static Stage backgroundStage;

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
		Preferences preference = Gdx.app.getPreferences("memory builder");
		if (preference != null) {
			unlockedLevel = preference.getInteger("open", 0);
			hints = preference.getInteger("hints", 6);
			soundEnabled = preference.getBoolean("sound", false);
			musicEnabled = preference.getBoolean("music", false);
			dailyRewardTime = preference.getLong("daily", 0L);
			lastRewardTime = preference.getLong("rewardtimeonce", 0L);
		}
		System.out.println(unlockedLevel + "  level open");
	}

	/**
	 * Saves current game settings and progress to persistent storage
	 */
	public static void saveSettings() {
		// These are the keys loadSettings reads back. A key string that does not match exactly
		// means the saved value is never loaded.
		Preferences preference = Gdx.app.getPreferences("memory builder");
        preference.putInteger("open", unlockedLevel);
        preference.putInteger("hints", hints);
        preference.putBoolean("sound", soundEnabled);
        preference.putBoolean("music", musicEnabled);
        preference.putLong("daily", dailyRewardTime);
        preference.putLong("rewardtimeonce", lastRewardTime);

        preference.flush();
		System.out.println(unlockedLevel + "  level saved");
	}

	/**
	 * Loads settings after the base call
	 */
	@Override
	public void resume() {
		// The base call runs first, then settings are reloaded from storage.
		super.resume();
		loadSettings();

	}

	/**
	 * Saves settings after the base call
	 */
	@Override
	public void pause() {
		// Progress is saved here after the base call, not only in dispose.
		super.pause();
		saveSettings();

	}

	/**
	 * Handles changing the screen size
	 *
	 * @param width  new width in pixels
	 * @param height new height in pixels
	 */
	@Override
	public void resize(int width, int height) {
		gameStage.getViewport().update(width, height);
		// 360 and 640 equal worldWidth / 2 and worldHeight / 2. This keeps the world centred after
		// the viewport update, so keep the numbers in step with the world size.
		gameStage.getCamera().position.x = 360;
		gameStage.getCamera().position.y = 640;
		gameStage.getCamera().update();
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
	public void create() {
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
		if(platformCallback != null) platformCallback.setFlags(false, true);

		firstSound = Gdx.audio.newSound((Gdx.files.internal("sound/first.ogg")));
		matchSound = Gdx.audio.newSound((Gdx.files.internal("sound/match.ogg")));
		noMatchSound = Gdx.audio.newSound((Gdx.files.internal("sound/nomatch.ogg")));
		passSound = Gdx.audio.newSound((Gdx.files.internal("sound/pass.ogg")));
		buttonSound = Gdx.audio.newSound((Gdx.files.internal("sound/btntouch.ogg")));

		// gameStage works in 720 by 1280 world units, and its viewport is then updated once to
		// that size.
		gameStage = new Stage(new StretchViewport(worldWidth, worldHeight));

		gameStage.getViewport().update((int) worldWidth, (int) worldHeight);
		gameStage.getCamera().update();

		// backgroundStage is a separate static stage. Its viewport is given its own camera, built on the
		// same world size.
		backgroundStage = new Stage();

		camera = new OrthographicCamera(worldWidth, worldHeight);
		camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);
		camera.update();
		backgroundStage.getViewport().setCamera(camera);

		// The first screen is set last, after the fonts, sounds and both stages exist, because it
		// receives gameStage.
		this.setScreen(new LoadingScreen(assets, gameStage));
	}

	/**
	 * Delegates to the base implementation
	 */
	@Override
	public void render() {
		super.render();
	}

	/**
	 * Determines the grid layout based on the current level.
	 * Levels past 39 use a 9x9 grid.
	 */
	public void setLevelGrid(int level) {
		// This maps a level index to rows and columns, and the trailing comments give rows ×
		// columns. Rows grow from 2 to 9 as the index rises. Any level outside 0..39, including a
		// negative one, falls through to 9 × 9 (81 cells).
		if (level == 0) { //4
			rows = 2;
			columns = 2;

		} else if (level == 1) { //6
			rows = 2;
			columns = 3;

		} else if (level == 2) { //8
			rows = 2;
			columns = 4;

		} else if (level == 3) { //10
			rows = 2;
			columns = 5;

		} else if (level == 4) { //12
			rows = 2;
			columns = 6;

		} else if (level == 5) { //14
			rows = 2;
			columns = 7;

		} else if (level == 6) { //6
			rows = 3;
			columns = 2;

		} else if (level == 7) { //9
			rows = 3;
			columns = 3;

		} else if (level == 8) { //12
			rows = 3;
			columns = 4;

		} else if (level == 9) { //15
			rows = 3;
			columns = 5;

		} else if (level == 10) { //18
			rows = 3;
			columns = 6;

		} else if (level == 11) { //21
			rows = 3;
			columns = 7;

		} else if (level == 12) { //12
			rows = 4;
			columns = 3;

		} else if (level == 13) { //16
			rows = 4;
			columns = 4;

		} else if (level == 14) { //20
			rows = 4;
			columns = 5;

		} else if (level == 15) { //24
			rows = 4;
			columns = 6;

		} else if (level == 16) { //28
			rows = 4;
			columns = 7;

		} else if (level == 17) { //32
			rows = 4;
			columns = 8;

		} else if (level == 18) { //20
			rows = 5;
			columns = 4;

		} else if (level == 19) { //25
			rows = 5;
			columns = 5;

		} else if (level == 20) { //30
			rows = 5;
			columns = 6;

		} else if (level == 21) { //35
			rows = 5;
			columns = 7;

		} else if (level == 22) { //40
			rows = 5;
			columns = 8;

		} else if (level == 23) { //45
			rows = 5;
			columns = 9;

		} else if (level == 24) { //30
			rows = 6;
			columns = 5;

		} else if (level == 25) { //36
			rows = 6;
			columns = 6;

		} else if (level == 26) { //42
			rows = 6;
			columns = 7;

		} else if (level == 27) { //48
			rows = 6;
			columns = 8;

		} else if (level == 28) { //54
			rows = 6;
			columns = 9;

		} else if (level == 29) { //35
			rows = 7;
			columns = 5;

		} else if (level == 30) { //42
			rows = 7;
			columns = 6;

		} else if (level == 31) { //49
			rows = 7;
			columns = 7;

		} else if (level == 32) { //56
			rows = 7;
			columns = 8;

		} else if (level == 33) { //63
			rows = 7;
			columns = 9;

		} else if (level == 34) { //48
			rows = 8;
			columns = 6;

		} else if (level == 35) { //56
			rows = 8;
			columns = 7;

		} else if (level == 36) { //64
			rows = 8;
			columns = 8;

		} else if (level == 37) { //54
			rows = 9;
			columns = 6;

		} else if (level == 38) { //63
			rows = 9;
			columns = 7;

		} else if (level == 39) { //72
			rows = 9;
			columns = 8;

		} else {

			rows = 9;
			columns = 9;
		}
	}
}
