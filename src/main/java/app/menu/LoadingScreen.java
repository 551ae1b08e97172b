package app.menu;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.game.MemoryGame;
import app.ui.ProgressBar;
import app.ui.WidgetFactory;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.assets.AssetManager;

/**
 * Loading screen showing the progress of asset loading.
 */
public class LoadingScreen extends InputAdapter implements Screen {
	/** libgdx Stage to contain ui. **/
	private Stage stage;
	/** Handles assets. **/
	private AssetManager assets;
	/** Group to contain ui. **/
	private Group uiGroup;
	/** processes input. **/
	private InputMultiplexer inputHandler;
	/** background group **/
	private Group bgGroup;

	/** Progress bar showing progress of asset loading. **/
	private ProgressBar progressBar;
	/** Progress label displaying percentage of asset loading. **/
	public Label progressLabel;
	/** Static list of image files to load. **/
	public static String[] imageFiles = { "transparent.png", "hintbtn.png", "topfull.png", "dialog.png", "check.png", "playbtn.png", "title.png",
			"rvideo.png", "hide.png", "0.png", "1.png", "2.png", "3.png", "4.png", "5.png", "6.png", "7.png", "8.png", "9.png", "10.png", "11.png",
			"12.png", "13.png", "14.png", "15.png", "16.png", "17.png" };
	/** Current progress of asset loading. **/
	float progress;
	/** True if assets are loaded already. **/
	private boolean finished;
	/** True if game is paused. **/
	boolean paused;

	/**
	 * Constructor, initializes ui groups and the input processors.
	 * 
	 * @param assetLoader
	 *            loads and returns assets.
	 * @param stage
	 *            LibGDX Stage.
	 */
	public LoadingScreen(AssetManager assetLoader, Stage stage) {
		this.stage = stage;
		assets = assetLoader;

		uiGroup = new Group();
		stage.addActor(uiGroup);

		inputHandler = new InputMultiplexer();
		inputHandler.addProcessor(stage);
		inputHandler.addProcessor(this);

		bgGroup = new Group();
		// The background goes on MemoryGame.backgroundStage, not on the screen stage. render() draws that stage
		// first, so the background stays behind the UI.
		MemoryGame.backgroundStage.addActor(bgGroup);

	}

	/**
	 * Lets the asset loader finish, then clears groups.
	 */
	@Override
	public void hide() {
		assets.finishLoading();
		// dispose() only clears and detaches the two groups. The stage itself is kept for the next
		// screen.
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
	 * Sets up input, loads the loading screen images and queues the remaining ones.
	 */
	@Override
	public void show() {
		stage.addAction(Actions.moveTo(0, 0));
		Gdx.input.setInputProcessor(inputHandler);
		Gdx.input.setCatchBackKey(true);

		assets.load(MemoryGame.assetPath + "bg2.jpg", Texture.class);

		assets.load(MemoryGame.assetPath + "poutside.png", Texture.class);
		assets.load(MemoryGame.assetPath + "pinside.png", Texture.class);

		// These calls come before the widgets below, which are built from the three files queued
		// just above.
		assets.finishLoading();
		assets.update();

		// The image is 1.2 times the world size and shifted back by half the excess, so it
		// overhangs evenly on both sides. For a width of 100 it is 120 wide at x = -10.
		WidgetFactory.addScaledImage(bgGroup, MemoryGame.assetPath + "bg2.jpg", MemoryGame.worldWidth * .0f - (MemoryGame.worldWidth * 1.2f - MemoryGame.worldWidth) / 2, MemoryGame.worldHeight * .0f - (MemoryGame.worldHeight * 1.2f - MemoryGame.worldHeight) /2, MemoryGame.worldWidth * 1.2f, MemoryGame.worldHeight * 1.2f, 1, true, Touchable.disabled, assets).setColor(Color.GRAY);

		WidgetFactory.addImage(uiGroup, MemoryGame.assetPath + "pinside.png", MemoryGame.worldWidth * .255f, MemoryGame.worldHeight * .33f, MemoryGame.worldWidth * .49f, MemoryGame.worldWidth * .08f, 1, 1, true, Touchable.disabled, assets);
		progressBar = new ProgressBar(uiGroup, WidgetFactory.loadTexture(MemoryGame.assetPath + "poutside.png", assets), MemoryGame.worldWidth * .26f, MemoryGame.worldHeight * .332f, MemoryGame.worldWidth * .48f, MemoryGame.worldWidth * .073f);
		progressLabel = WidgetFactory.addLabel(uiGroup, "0 %",
				MemoryGame.fontLarge, Color.WHITE, MemoryGame.worldWidth * .425f,
				MemoryGame.worldHeight * .25f, MemoryGame.worldWidth * .2f, MemoryGame.worldWidth * .2f, true, Touchable.disabled, false, Align.top);
		// Queued after the loading UI exists, so the bar and label track these files.
		loadTextures(MemoryGame.assetPath, imageFiles, assets);
	}

	/**
	 * Queues every file under path. The path is joined by plain concatenation, so it must end with
	 * its own separator. An empty array queues nothing.
	 */
	public static void loadTextures(String path, String[] images, AssetManager assets) {
		for (int i = 0; i < images.length; i++) {
			assets.load(path + images[i], Texture.class);
		}
	}

	/**
	 * On resize.
	 */
	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height);
		// The camera values are fixed, whatever width and height are passed.
		stage.getCamera().position.x = 360;
		stage.getCamera().position.y = 640;
		stage.getCamera().update();
	}

	/**
	 * Clear Groups
	 */
	public void dispose() {
		if (uiGroup != null) {
			uiGroup.clear();
			uiGroup.remove();
		}
		if (bgGroup != null) {
			bgGroup.clear();
			bgGroup.remove();
		}
	}

	/**
	 * Renders the loading screen and switches to the menu once all assets are loaded.
	 */
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		// clear the color buffer
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// While paused nothing acts and update() is not called, but the last state is still drawn.
		if (!paused) {
			MemoryGame.backgroundStage.act();
			stage.act();
			assets.update();
		}
				
		MemoryGame.backgroundStage.draw();
		stage.draw();
		progress = assets.getProgress();

		if (progressLabel != null) {
			// The fraction is truncated to a whole percent, so 0.427 shows "42 % ".
			progressLabel.setText((int) (assets.getProgress() * 100) + " % ");

			if (progressBar != null)
				progressBar.setFill(progress * progressBar.getWidth(), progressBar.getY());
		}

		// This is an exact comparison with 1. finished stops the transition from being queued
		// again on later frames while the fade runs.
		if (assets.getProgress() == 1 && !finished) {
			finished = true;

			stage.addAction(sequence(fadeOut(.35f), Actions.run(new Runnable() {
				@Override
				public void run() {
					// fadeIn runs on the same stage after the switch, so the next screen fades
					// back in.
					uiGroup.clear();
					MemoryGame.instance.setScreen(new MenuScreen(stage, assets));
				}
			}), fadeIn(.35f)));
		}
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

}
