/*
 * Drives the puzzle board through the headless game of GameTestBase. Each test reaches a board the
 * way a player does, by menu taps. It then checks the cards by actor name ("show" during the
 * preview or a hint, "hide" when face down), the moves label, the static state in MemoryGame, and
 * which screen follows a clear or the back dialog. Partners are found as solveBoard finds them:
 * same card id modulo 18.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Random;

import org.junit.Test;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.headless.mock.audio.MockSound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.game.MemoryGame;
import app.menu.LevelSelectScreen;
import app.menu.MenuScreen;
import app.menu.PuzzleScreen;
import app.ui.CardImage;

public class BoardTest extends GameTestBase {

	/** Opens a level from the level select screen, as the player does. */
	private PuzzleScreen openLevel(int level) {
		// The open preference becomes the unlocked level at start, and the level's button takes
		// taps only up to that level. It is written and flushed before startToMenu creates the
		// game that reads it.
		prefs().putInteger("open", level);
		prefs().flush();
		startToMenu();
		press("Select");
		press("level" + level);
		return (PuzzleScreen) game.getScreen();
	}

	/**
	 * The moves label counts each pair turned, matched or not.
	 */
	private String clicks(PuzzleScreen board) {
		return board.movesLabel.getText().toString();
	}

	@Test
	public void cardsShowThenHideAndPairsAreMatchedUntilCleared() {
		PuzzleScreen board = openLevel(0);
		List<CardImage> cards = cards();
		assertEquals(4, cards.size());
		assertTrue(cards.stream().allMatch(c -> "show".equals(c.getName())));
		// Taps during the preview turn nothing.
		tap(cards.get(0));
		seconds(1);
		assertEquals("0", clicks(board));
		waitForHiddenCards();
		CardImage first = cards.get(0);
		// other has a different id mod 18, so it cannot match first; partner has the same one.
		CardImage other = cards.stream().filter(c -> c.cardId % 18 != first.cardId % 18).findFirst().get();
		CardImage partner = cards.stream().filter(c -> c != first && c.cardId % 18 == first.cardId % 18).findFirst().get();
		turn(first, other);
		assertEquals("hide", first.getName());
		assertEquals("hide", other.getName());
		assertEquals(4, cards().size());
		assertEquals("1", clicks(board));
		turn(first, partner);
		assertEquals(2, cards().size());
		// A matched card's grid cell is set to -1.
		assertEquals(-1, board.grid[first.row][first.column]);
		assertEquals("2", clicks(board));
		assertNull(named("next"));
		// The last pair makes three turns in all: one miss and two matches.
		solveBoard();
		assertEquals("3", clicks(board));
		assertNotNull(label(" PUZZLE CLEARED "));
	}

	@Test
	public void hintShowsAllCardsForFiveSecondsAndSpendsOne() {
		prefs().putInteger("hints", 3);
		PuzzleScreen board = openLevel(0);
		waitForHiddenCards();
		// Sound is off: the hint must stay silent.
		MemoryGame.soundEnabled = true;
		int[] plays = { 0 };
		MemoryGame.buttonSound = new MockSound() {
			public long play() {
				plays[0]++;
				return 0;
			}
		};
		tap(named("hints"));
		seconds(1);
		assertTrue(cards().stream().allMatch(c -> "show".equals(c.getName())));
		// The hint is spent when its five seconds end, not at the tap: hints is still 3 after one
		// second and 2 after six.
		assertEquals(3, MemoryGame.hints);
		seconds(5);
		assertTrue(cards().stream().allMatch(c -> "hide".equals(c.getName())));
		assertEquals(2, MemoryGame.hints);
		assertEquals("2", ((Label) PuzzleScreen.hintCounter.getActor()).getText().toString());
		assertEquals(0, plays[0]);
		// After the hint the board takes turns again and counts them.
		turn(cards().get(0), cards().get(1));
		assertEquals("1", clicks(board));
	}

	@Test
	public void hintIsRefusedWithNoHintsLeft() {
		prefs().putInteger("hints", 0);
		openLevel(0);
		waitForHiddenCards();
		press("hints");
		assertTrue(cards().stream().allMatch(c -> "hide".equals(c.getName())));
		assertEquals(0, MemoryGame.hints);
		// The board is not left busy: the back key still opens the dialog.
		pressBack();
		assertNotNull(label("End Current Progress ?"));
	}

	@Test
	public void boardBackDialogTogglesSoundDismissesAndLeavesToLevelSelect() {
		openLevel(0);
		pressBack();
		pressBack();
		assertEquals(1, dialogs("End Current Progress ?"));
		press("son");
		assertTrue(MemoryGame.soundEnabled);
		press("soff");
		assertFalse(MemoryGame.soundEnabled);
		press("Not");
		assertNull(label("End Current Progress ?"));
		press("back");
		assertNotNull(label("End Current Progress ?"));
		press("Yes");
		assertTrue(game.getScreen() instanceof LevelSelectScreen);
	}

	@Test
	public void casualBoardBackYesReturnsToMenu() {
		startToMenu();
		press("Casual");
		press("10");
		// PLAY without picking a size deals 3 rows and 8 cards.
		assertEquals(3, MemoryGame.rows);
		assertEquals(8, cards().size());
		// From a casual board Yes returns to the menu, while from a level board it returns to
		// level select.
		press("back");
		press("Yes");
		assertTrue(game.getScreen() instanceof MenuScreen);
	}

	@Test
	public void levelClearedUnlocksNextLevelAndNextDealsIt() {
		PuzzleScreen board = openLevel(0);
		MemoryGame.unlockedLevel = 0;
		// Every nextInt returns 1, and with that the test expects this clear to call
		// onLevelCleared exactly once.
		MemoryGame.random = new Random() {
			public int nextInt(int bound) {
				return 1;
			}
		};
		waitForHiddenCards();
		solveBoard();
		assertEquals(1, MemoryGame.currentLevel);
		assertEquals(1, MemoryGame.unlockedLevel);
		assertEquals(1, levelClearedCalls);
		assertNotNull(label("NEXT"));
		// The back key does nothing while the dialog shows.
		pressBack();
		assertNull(label("End Current Progress ?"));
		press("next");
		seconds(0.5f);
		assertEquals(6, cards().size());
		// The moves label of the screen opened first reads 0 again for the new deal of 6 cards.
		assertEquals("0", clicks(board));
		waitForHiddenCards();
		solveBoard();
		// A second tap on HOME while the board fades out opens no second level select screen.
		tap(named("home"));
		seconds(0.1f);
		tap(named("home"));
		// The second tap lands while the first one's fade runs, and the same LevelSelectScreen
		// must still be shown a second later.
		until(() -> game.getScreen() instanceof LevelSelectScreen);
		Screen levels = game.getScreen();
		seconds(1);
		assertSame(levels, game.getScreen());
		assertEquals(2, MemoryGame.unlockedLevel);
		assertEquals(Color.WHITE, named("level2").getColor());
	}

	@Test
	public void lastLevelStaysLastAndCasualClearDoesNotUnlock() {
		openLevel(39);
		// Level 39 deals 72 cards from its 9 by 8 grid.
		assertEquals(72, cards().size());
		waitForHiddenCards();
		solveBoard();
		// Clearing level 39 leaves currentLevel and unlockedLevel at 39, yet NEXT is still
		// offered.
		assertEquals(39, MemoryGame.currentLevel);
		assertEquals(39, MemoryGame.unlockedLevel);
		assertNotNull(label("NEXT"));
		press("home");
		pressBack();
		press("Casual");
		press("10");
		waitForHiddenCards();
		solveBoard();
		assertEquals(39, MemoryGame.unlockedLevel);
		// A cleared casual board offers RETRY and leaves unlockedLevel unchanged.
		assertNotNull(label("RETRY"));
		press("home");
		assertTrue(game.getScreen() instanceof MenuScreen);
	}

	@Test
	public void levelGridGrowsWithTheLevelAndStopsAtNineByNine() {
		// The constructor accepts null for the platform, and setLevelGrid works without create.
		MemoryGame g = new MemoryGame(null);
		// Each row is level, rows, columns; levels 40 and -1 both get the 9 by 9 grid.
		int[][] expected = { { 0, 2, 2 }, { 6, 3, 2 }, { 23, 5, 9 }, { 39, 9, 8 }, { 40, 9, 9 }, { -1, 9, 9 } };
		for (int[] e : expected) {
			g.setLevelGrid(e[0]);
			assertEquals("rows of level " + e[0], e[1], MemoryGame.rows);
			assertEquals("columns of level " + e[0], e[2], MemoryGame.columns);
		}
	}
}
