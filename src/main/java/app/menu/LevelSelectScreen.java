/*
 * Shows a level-selection menu: show() puts a darkened background on the shared
 * MemoryGame.backgroundStage, then builds a back button and a 5-by-8 grid of level buttons on the
 * given stage. Buttons up to MemoryGame.unlockedLevel are white and touchable, and the rest are
 * gray and ignore touches. A tap pulses the button and its label, fades the stage out, switches to
 * MenuScreen or to PuzzleScreen with the chosen level, then fades back in. The busy flag and
 * turning off touch on the group stop a second press from starting another switch, and hide()
 * clears both groups through dispose().
 */
package app.menu;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;

import app.game.MemoryGame;
import app.ui.WidgetFactory;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.assets.AssetManager;

/**
 * Screen with a grid of level buttons and a back button.
 */
public class LevelSelectScreen extends InputAdapter implements Screen {
	/** libgdx Stage to contain ui. **/
	private Stage stage;

	/** Group to contain ui. **/
	private Group levelGroup;
	/** Handles assets. **/
	private AssetManager assets;
	/** True if game is paused. **/
	boolean paused;
	/**
	 * Background group, kept on the shared background stage so it draws behind levelGroup.
	 */
	private Group bgGroup;

	/**
	 * Constructor.
	 */
	public LevelSelectScreen(Stage stage, AssetManager assets) {
		this.stage = stage;
		this.assets = assets;
		// The level UI lives on the passed stage and the background on MemoryGame.backgroundStage, matching
		// the draw order in render().
		stage.addActor(levelGroup = new Group());

		bgGroup = new Group();
		MemoryGame.backgroundStage.addActor(bgGroup);
	}

	@Override
	public void hide() {
		dispose();
	}

	/**
	 * Resumes updating.
	 */
	@Override
	public void resume() {
		paused = false;
	}

	/**
	 * Pauses updating.
	 */
	@Override
	public void pause() {
		paused = true;
	}

	/**
	 * Builds the level grid and sets up input.
	 */
	@Override
	public void show() {
		if (MemoryGame.instance.platformCallback != null)
			MemoryGame.instance.platformCallback.setFlags(false, true);

		WidgetFactory.addScaledImage(bgGroup, MemoryGame.assetPath + "bg2.jpg", MemoryGame.worldWidth * .0f,
				MemoryGame.worldHeight * .0f, MemoryGame.worldWidth, MemoryGame.worldHeight, 1, true,
				Touchable.disabled, assets).setColor(Color.DARK_GRAY);

		WidgetFactory.addSquareLabel(levelGroup, "SELECT LEVEL", MemoryGame.fontLarge, Color.WHITE,
				MemoryGame.worldWidth * .45f, MemoryGame.worldHeight * .85f, MemoryGame.worldWidth * .05f, Align.center, true,
				Touchable.disabled);

		// The name "back" is what the touch listener checks. The label container stored as the
		// user object lets the listener pulse the label with the button.
		final Actor btnBack = WidgetFactory.addNamedImage(levelGroup, MemoryGame.assetPath + "playbtn.png",
				MemoryGame.worldWidth * .0f, MemoryGame.worldHeight * .93f, MemoryGame.worldWidth * .15f,
				MemoryGame.worldWidth * .09f, 1, true, Touchable.enabled, "back", assets);
		btnBack.setUserObject(WidgetFactory.addWrappedContainerLabel(levelGroup, "Back", MemoryGame.fontMedium,
				Color.WHITE, btnBack.getX() + btnBack.getWidth() * 0.32f, btnBack.getY() + btnBack.getHeight() * 0.52f,
				MemoryGame.worldWidth * .05f, true, Touchable.disabled, false, Align.top, ""));

		// columns counts the horizontal gaps, six around five buttons. For a world width of 720
		// this gives paddingx 42, paddingStart 36 and w (720-72-252)/5 = 79.2, so column j starts
		// at x = 36 + (j+1)*42 + j*79.2.
		float columns = 6;
		float paddingx = MemoryGame.worldWidth * .35f / columns;
		float paddingStart = 0.05f * MemoryGame.worldWidth;
		float w = (MemoryGame.worldWidth - 2 * paddingStart - columns * paddingx) / 5;
		float rows = 8;
		// Rows step down by one button size plus half a gap each, so row i sits at y - i*w -
		// paddingx/2*(i+1).
		float y = MemoryGame.worldHeight * .8f - w;
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < 5; j++) {
				// 8 rows of 5 give indexes 0 to 39, named level0 to level39, and the touch handler
				// parses these names back.
				int num = i * 5 + j;
				Actor btn = WidgetFactory.addColoredNamedImage(levelGroup, MemoryGame.assetPath + "playbtn.png",
						num <= MemoryGame.unlockedLevel ? Color.WHITE : Color.GRAY, paddingStart + (1 + j) * paddingx + j * w,
						y - i * w - (2 * paddingx / 4) * (i + 1), w, w, 1, true,
						num <= MemoryGame.unlockedLevel ? Touchable.enabled : Touchable.disabled, "level" + num, assets);

				// Labels show the 1-based number padded to two digits, so index 4 shows "05" and
				// index 12 shows "13".
				btn.setUserObject(WidgetFactory.addWrappedContainerLabel(levelGroup,
						(num + 1) < 10 ? "0" + (num + 1) : (num + 1) + "", MemoryGame.fontMedium,
						(num <= MemoryGame.unlockedLevel ? Color.WHITE : Color.GRAY),
						btn.getX() + btn.getWidth() * 0.29f, btn.getY() + btn.getHeight() * 0.52f,
						MemoryGame.worldWidth * .05f, true, Touchable.disabled, false, Align.top, ""));

			}

		}

		levelGroup.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer == 0) {
					// Hit-testing with touchable set to true skips disabled actors, so locked
					// levels and labels are never returned. Only named actors count as buttons.
					final Actor hit = levelGroup.hit(x, y, true);
					if (hit != null && hit.getName() != null) {
						busy = true;
						if (MemoryGame.soundEnabled == false)
							MemoryGame.buttonSound.play();
						// Turns off touch on the whole grid so no other button can start a second
						// transition while this one animates.
						levelGroup.setTouchable(Touchable.disabled);
						Container userActor = (Container) hit.getUserObject();
						if (userActor != null)
							userActor.addAction(sequence(scaleTo(0.95f, 0.95f, .1f), scaleTo(1, 1, .1f)));
						hit.addAction(sequence(scaleTo(0.95f, 0.95f, .1f), scaleTo(1, 1, .1f), Actions.run(new Runnable() {

							@Override
							public void run() {
								if ("back".equalsIgnoreCase(hit.getName())) {
									stage.addAction(sequence(fadeOut(.35f), Actions.run(new Runnable() {
										@Override
										public void run() {
											MemoryGame.instance.setScreen(new MenuScreen(stage, assets));
										}
									}), Actions.delay(.2f), fadeIn(.35f)));
								} else if (hit.getName().startsWith("level")) {
									// Recovers the index by matching the name against level0 to
									// level39. A name outside that range leaves currentLevel unchanged.
									for (byte i = 0; i < MemoryGame.maxLevel; i++) {
										if (("level" + i).equalsIgnoreCase(hit.getName())) {
											MemoryGame.currentLevel = i;
										}
									}
									// Starts the puzzle in mode 1 with the level chosen above.
									MemoryGame.gameMode = 1;
									System.out.println(" touch on level " + MemoryGame.currentLevel);
									stage.addAction(sequence(fadeOut(.35f), Actions.run(new Runnable() {
										@Override
										public void run() {
											MemoryGame.instance.setScreen(new PuzzleScreen(stage, assets));
										}
									}), Actions.delay(.2f), fadeIn(.35f)));
								}
							}
						})));
					}
				}
				// Returning false leaves the event unhandled, so no touchUp or drag follows.
				return false;
			}
		});

		// The stage gets input first, and this screen then receives keys through keyDown.
		Gdx.input.setInputProcessor(new InputMultiplexer(stage, this));
		Gdx.input.setCatchBackKey(true);
	}

	/**
	 * On resize.
	 */
	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height);
		// Re-centres the camera on the fixed point 360,640 after each viewport update.
		stage.getCamera().position.x = 360;
		stage.getCamera().position.y = 640;
		stage.getCamera().update();
	}

	/**
	 * Clear Groups
	 */
	public void dispose() {
		// levelGroup is set to null so a repeated call skips it.
		if (levelGroup != null) {
			levelGroup.clear();
			levelGroup.remove();
			levelGroup = null;
		}
		if (bgGroup != null) {
			bgGroup.clear();
			bgGroup.remove();
		}
		// Clears the lock so a later show() accepts presses again.
		busy = false;
	}

	/**
	 * Render the level select screen.
	 */
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		// clear the color buffer
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// When paused nothing acts, so actions and fades freeze, but the last frame is still
		// drawn.
		if (!paused) {
			MemoryGame.backgroundStage.act();
			stage.act();
		}
		// The background stage is drawn first so it stays behind the level UI.
		MemoryGame.backgroundStage.draw();
		stage.draw();
	}

	/**
	 * True once a button or back has been pressed, blocks further presses.
	 */
	private boolean busy;

	/**
	 * Called when user hits a key, returns to the menu screen when the
	 * back button is pressed.
	 */
	@Override
	public boolean keyDown(int keycode) {
		// busy makes repeated key events start only one fade to the menu.
		if (Input.Keys.ESCAPE == keycode || Input.Keys.BACK == keycode) {
			// Touch presses also set busy, so the back key does nothing once a level or the back
			// button has been pressed.
			if (!busy) {
				System.out.println("back pressed from main page");
				busy = true;
				stage.addAction(sequence(fadeOut(.35f), Actions.run(new Runnable() {
					@Override
					public void run() {
						MemoryGame.instance.setScreen(new MenuScreen(stage, assets));
					}
				}), Actions.delay(.2f), fadeIn(.35f)));

			}
		}

		// The key is never consumed and goes on to any other processor.
		return false;
	}
}
