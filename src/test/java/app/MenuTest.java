/*
 * Checks start-up, loading, the menu, the casual dialog, level select and the exit dialog through
 * the headless game, plus what pause, resume and resize do. Tests tap actors found by name or text
 * and read the static state in MemoryGame. Preferences are cleared before each test and feed the
 * start, and a restart through backend() keeps what pause wrote.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.desktop.DesktopLauncher;
import app.game.MemoryGame;
import app.menu.LevelSelectScreen;
import app.menu.LoadingScreen;
import app.menu.MenuScreen;
import app.menu.PuzzleScreen;
import app.ui.ProgressBar;

public class MenuTest extends GameTestBase {

	@Test
	public void startLoadsSettingsFontsSoundsAndShowsLoadingScreen() {
		// open sets the unlocked level read at create; hints is unset, so the 6 asserted below is
		// the start's default.
		prefs().putInteger("open", 7);
		prefs().flush();
		game = new MemoryGame(platform);
		game.create();
		assertTrue(game.getScreen() instanceof LoadingScreen);
		assertEquals(7, MemoryGame.unlockedLevel);
		assertEquals(6, MemoryGame.hints);
		// Font scales follow the 720-unit width: 720 times 0.00185 for the large font, 720 times
		// 0.0009 for the tiny one.
		assertEquals(720 * 0.00185f, MemoryGame.fontLarge.getData().scaleX, 1e-6);
		assertEquals(720 * 0.0009f, MemoryGame.fontTiny.getData().scaleX, 1e-6);
		assertNotNull(MemoryGame.buttonSound);
		assertNotNull(MemoryGame.backgroundStage);
	}

	@Test
	public void loadingBarAndLabelFollowProgressThenMenuFadesIn() {
		game = new MemoryGame(platform);
		game.create();
		game.render();
		LoadingScreen loading = (LoadingScreen) game.getScreen();
		ProgressBar bar = (ProgressBar) actors().stream().filter(a -> a instanceof ProgressBar).findFirst().get();
		Actor fill = bar.getChildren().first();
		assertNotEquals("100 % ", loading.progressLabel.getText().toString());
		// Before each frame the label and the fill match the asset manager's current progress. At
		// 0.42, for example, the label reads "42 % " and the fill is 0.42 of the bar's width.
		while (game.assets.getProgress() < 1) {
			float progress = game.assets.getProgress();
			assertEquals((int) (progress * 100) + " % ", loading.progressLabel.getText().toString());
			assertEquals(progress * bar.getWidth(), fill.getWidth(), 1e-3);
			game.render();
		}
		assertEquals("100 % ", loading.progressLabel.getText().toString());
		assertEquals(bar.getWidth(), fill.getWidth(), 1e-3);
		for (String file : LoadingScreen.imageFiles)
			assertTrue(game.assets.isLoaded(MemoryGame.assetPath + file));
		until(() -> game.getScreen() instanceof MenuScreen);
		seconds(1);
		// One second after the switch, the menu's root has faded in to full opacity.
		assertEquals(1, stage().getRoot().getColor().a, 1e-6);
		assertNotNull(named("Casual"));
	}

	@Test
	public void soundButtonFlipsSoundEnabledAndItsColour() {
		startToMenu();
		press("son");
		assertTrue(MemoryGame.soundEnabled);
		// After son, soff is grey; after soff, son is white again.
		assertEquals(Color.GRAY, named("soff").getColor());
		press("soff");
		assertFalse(MemoryGame.soundEnabled);
		assertEquals(Color.WHITE, named("son").getColor());
	}

	@Test
	public void dailyRewardAddsHintsOnceAndIsNotOfferedAgain() {
		prefs().putInteger("hints", 2);
		prefs().flush();
		startToMenu();
		// The hint counter label sits in a Container kept as the hint button image's user object.
		Label counter = (Label) ((Container<?>) image("hintbtn.png").getUserObject()).getActor();
		long before = System.currentTimeMillis();
		press("daily");
		int got = MemoryGame.hints - 2;
		// The reward is between 4 and 8 hints, so got is checked as a range.
		assertTrue(got >= 4 && got <= 8);
		assertNotNull(label("You got " + got + " Hints"));
		assertTrue(MemoryGame.dailyRewardTime >= before);
		assertFalse(named("daily").isVisible());
		seconds(0.5f);
		// Half a second later the counter shows the new total and the reward message is gone.
		assertEquals("" + MemoryGame.hints, counter.getText().toString());
		assertNull(label("You got " + got + " Hints"));
		press("Select");
		pressBack();
		assertTrue(game.getScreen() instanceof MenuScreen);
		// A rebuilt menu leaves the daily button out altogether rather than hiding it.
		assertNull(named("daily"));
	}

	@Test
	public void dailyRewardIsOfferedOnlyAfterTwentyFourHours() {
		// 23 hours since the last reward is too soon, so no daily button is built.
		prefs().putLong("daily", System.currentTimeMillis() - 23 * 3600_000L);
		prefs().flush();
		startToMenu();
		assertNull(named("daily"));
		// This is just over 24 hours ago. The offer is decided when the menu is built, so the test
		// leaves the menu and comes back.
		MemoryGame.dailyRewardTime = System.currentTimeMillis() - 24 * 3600_000L - 1000;
		press("Select");
		pressBack();
		assertNotNull(named("daily"));
	}

	@Test
	public void casualDialogPicksSquareBoardAndPlaysIt() {
		startToMenu();
		press("Casual");
		assertNotNull(label("SELECT  BOARD "));
		press("11");
		assertNull(label("SELECT  BOARD "));
		press("Casual");
		press("5");
		assertEquals(5, MemoryGame.rows);
		assertEquals(5, MemoryGame.columns);
		// The check mark sits 720 times 0.032 units left of the chosen size button.
		assertEquals(named("5").getX() - 720 * 0.032f, image("check.png").getX(), 1e-3);
		// A second tap on PLAY while the menu fades out deals no second board.
		tap(named("10"));
		seconds(0.25f);
		tap(named("10"));
		until(() -> game.getScreen() instanceof PuzzleScreen);
		PuzzleScreen board = (PuzzleScreen) game.getScreen();
		seconds(1);
		assertSame(board, game.getScreen());
		// gameMode 0 marks a casual board; a level board has 1.
		assertEquals(0, MemoryGame.gameMode);
		// 25 cells: 24 cards in 12 pairs, the last cell empty.
		assertEquals(24, cards().size());
		// The empty cell is the last one, grid[4][4], and tileIds holds one id per card.
		assertEquals(-1, board.grid[4][4]);
		assertEquals(24, board.tileIds.size());
	}

	@Test
	public void levelSelectShowsUnlockedLevelsAndOpensOne() {
		prefs().putInteger("open", 2);
		prefs().flush();
		startToMenu();
		press("Select");
		assertTrue(game.getScreen() instanceof LevelSelectScreen);
		assertEquals(40, actors().stream().filter(a -> a.getName() != null && a.getName().startsWith("level")).count());
		assertEquals(Color.WHITE, named("level2").getColor());
		// Level buttons above the unlocked level are grey and take no touch, so the tap on level3
		// leaves level select showing.
		assertEquals(Touchable.enabled, named("level2").getTouchable());
		assertEquals(Color.GRAY, named("level3").getColor());
		assertEquals(Touchable.disabled, named("level3").getTouchable());
		tap(named("level3"));
		seconds(1);
		assertTrue(game.getScreen() instanceof LevelSelectScreen);
		press("level2");
		assertTrue(game.getScreen() instanceof PuzzleScreen);
		assertEquals(1, MemoryGame.gameMode);
		assertEquals(2, MemoryGame.currentLevel);
		assertEquals(2, MemoryGame.rows);
		assertEquals(4, MemoryGame.columns);
		assertEquals(8, cards().size());
	}

	@Test
	public void levelSelectBackButtonAndBackKeyReturnToMenu() {
		startToMenu();
		press("Select");
		press("back");
		seconds(0.5f);
		assertTrue(game.getScreen() instanceof MenuScreen);
		press("Select");
		// Both Escape, which pressBack sends, and the BACK key return from level select.
		key(Input.Keys.BACK);
		seconds(1);
		assertTrue(game.getScreen() instanceof MenuScreen);
	}

	@Test
	public void exitDialogRatesDismissesAndExits() {
		// DesktopLauncher takes the rate page from this system property. Rate passes it to
		// Gdx.net.openURI, which GameTestBase records.
		System.setProperty("rate.url", "http://localhost/memory-rate");
		startToMenu(new DesktopLauncher());
		press("Exit");
		assertNotNull(label(" Do You Want To Exit ? "));
		press("Rate");
		assertEquals("http://localhost/memory-rate", openedUri);
		assertNull(label(" Do You Want To Exit ? "));
		press("Exit");
		press("Yes");
		// Yes calls the application's exit, which GameTestBase overrides to set exitRequested.
		assertTrue(exitRequested);
	}

	@Test
	public void exitDialogNotAndBackKeyWhileOpen() {
		startToMenu();
		pressBack();
		pressBack();
		assertEquals(1, dialogs(" Do You Want To Exit ? "));
		press("Not");
		assertNull(label(" Do You Want To Exit ? "));
		assertFalse(exitRequested);
		// The menu takes taps again.
		press("son");
		assertTrue(MemoryGame.soundEnabled);
		pressBack();
		assertNotNull(label(" Do You Want To Exit ? "));
	}

	@Test
	public void pauseSavesResumeReloadsAndNextStartReadsThem() {
		startToMenu();
		MemoryGame.unlockedLevel = 12;
		MemoryGame.hints = 3;
		MemoryGame.soundEnabled = true;
		MemoryGame.musicEnabled = true;
		MemoryGame.dailyRewardTime = 1234L;
		MemoryGame.lastRewardTime = 5678L;
		game.pause();
		MemoryGame.unlockedLevel = 0;
		MemoryGame.hints = 0;
		MemoryGame.soundEnabled = false;
		// resume reads back what pause saved, undoing the three changes above.
		game.resume();
		assertEquals(12, MemoryGame.unlockedLevel);
		assertEquals(3, MemoryGame.hints);
		assertTrue(MemoryGame.soundEnabled);
		// These values are cleared before the restart, so the asserts below pass only if start
		// reads them from the preferences that pause wrote.
		MemoryGame.unlockedLevel = 0;
		MemoryGame.musicEnabled = false;
		MemoryGame.dailyRewardTime = 0;
		MemoryGame.lastRewardTime = 0;
		backend();
		startToMenu();
		assertEquals(12, MemoryGame.unlockedLevel);
		assertEquals(3, MemoryGame.hints);
		assertTrue(MemoryGame.soundEnabled);
		assertTrue(MemoryGame.musicEnabled);
		assertEquals(1234L, MemoryGame.dailyRewardTime);
		assertEquals(5678L, MemoryGame.lastRewardTime);
	}

	@Test
	public void resizeKeepsWorldCentredAndPauseStopsActions() {
		startToMenu();
		resize(360, 640);
		// The 720 by 1280 world is scaled to half and centred: its centre (360, 640) maps to
		// screen (180, 320).
		Vector2 centre = stage().stageToScreenCoordinates(new Vector2(360, 640));
		assertEquals(180, centre.x, 1e-3);
		assertEquals(320, centre.y, 1e-3);
		press("son");
		assertTrue(MemoryGame.soundEnabled);
		game.pause();
		tap(named("Casual"));
		// While paused, the tap on Casual opens no dialog in two seconds of frames. After resume
		// the dialog opens, so the tap's effect waits rather than being lost.
		seconds(2);
		assertNull(label("SELECT  BOARD "));
		game.resume();
		seconds(2);
		assertNotNull(label("SELECT  BOARD "));
	}
}
