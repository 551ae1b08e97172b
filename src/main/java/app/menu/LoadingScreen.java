package app.menu;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.game.MemoryGame;
import app.ui.ProgressBar;
import app.ui.WidgetFactory;
import w0.i_2;
import w0.l_2;
import w0.m_2;
import w0.r_2;
import x0.d_2;

/**
 * Loading screen showing the progress of asset loading.
 */
public class LoadingScreen extends l_2 implements r_2 {
	/** libgdx Stage to contain ui. **/
	private Stage stage;
	/** Handles assets. **/
	private d_2 assets;
	/** Group to contain ui. **/
	private Group uiGroup;
	/** processes input. **/
	private m_2 inputHandler;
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
	public LoadingScreen(d_2 assetLoader, Stage stage) {
		this.stage = stage;
		assets = assetLoader;

		uiGroup = new Group();
		stage.addActor(uiGroup);

		inputHandler = new m_2();
		inputHandler.a(stage);
		inputHandler.a(this);

		bgGroup = new Group();
		// The background goes on MemoryGame.stage, not on the screen stage. j() draws that stage
		// first, so the background stays behind the UI.
		MemoryGame.stage.addActor(bgGroup);

	}

	/**
	 * Lets the asset loader finish, then clears groups.
	 */
	@Override
	public void E() {
		assets.E();
		// dispose() only clears and detaches the two groups. The stage itself is kept for the next
		// screen.
		dispose();
	}

	/**
	 * Resumes updating.
	 */
	@Override
	public void a() {
		paused = false;
	}

	/**
	 * Pauses updating.
	 */
	@Override
	public void b() {
		paused = true;
	}

	/**
	 * Sets up input, loads the loading screen images and queues the remaining ones.
	 */
	@Override
	public void c() {
		stage.addAction(Actions.moveTo(0, 0));
		i_2.d.h(inputHandler);
		i_2.d.c(true);

		assets.V(MemoryGame.assetPath + "bg2.jpg", e1.l_2.class);

		assets.V(MemoryGame.assetPath + "poutside.png", e1.l_2.class);
		assets.V(MemoryGame.assetPath + "pinside.png", e1.l_2.class);

		// These calls come before the widgets below, which are built from the three files queued
		// just above.
		assets.E();
		assets.d0();

		// The image is 1.2 times the world size and shifted back by half the excess, so it
		// overhangs evenly on both sides. For a width of 100 it is 120 wide at x = -10.
		WidgetFactory.addScaledImage(bgGroup, MemoryGame.assetPath + "bg2.jpg", MemoryGame.worldWidth * .0f - (MemoryGame.worldWidth * 1.2f - MemoryGame.worldWidth) / 2, MemoryGame.worldHeight * .0f - (MemoryGame.worldHeight * 1.2f - MemoryGame.worldHeight) /2, MemoryGame.worldWidth * 1.2f, MemoryGame.worldHeight * 1.2f, 1, true, Touchable.disabled, assets).setColor(Color.GRAY);

		WidgetFactory.addImage(uiGroup, MemoryGame.assetPath + "pinside.png", MemoryGame.worldWidth * .255f, MemoryGame.worldHeight * .33f, MemoryGame.worldWidth * .49f, MemoryGame.worldWidth * .08f, 1, 1, true, Touchable.disabled, assets);
		progressBar = new ProgressBar(uiGroup, WidgetFactory.loadTexture(MemoryGame.assetPath + "poutside.png", assets), MemoryGame.worldWidth * .26f, MemoryGame.worldHeight * .332f, MemoryGame.worldWidth * .48f, MemoryGame.worldWidth * .073f);
		progressLabel = WidgetFactory.addLabel(uiGroup, "0 %",
				MemoryGame.fontLarge, Color.WHITE, MemoryGame.worldWidth * .425f,
				MemoryGame.worldHeight * .25f, MemoryGame.worldWidth * .2f, MemoryGame.worldWidth * .2f, true, Touchable.disabled, false, 2);
		// Queued after the loading UI exists, so the bar and label track these files.
		loadTextures(MemoryGame.assetPath, imageFiles, assets);
	}

	/**
	 * Queues every file under path. The path is joined by plain concatenation, so it must end with
	 * its own separator. An empty array queues nothing.
	 */
	public static void loadTextures(String path, String[] images, d_2 assets2) {
		for (int i = 0; i < images.length; i++) {
			assets2.V(path + images[i], e1.l_2.class);
		}
	}

	/**
	 * On resize.
	 */
	@Override
	public void d(int width, int height) {
		stage.getViewport().p(width, height);
		// The camera values are fixed, whatever width and height are passed.
		stage.getCamera().a.c = 360;
		stage.getCamera().a.d = 640;
		stage.getCamera().c();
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
	public void j(float delta) {
		i_2.g.d(0, 0, 0, 1);
		// clear the color buffer
		i_2.g.b0(16384);

		// While paused nothing acts and d0() is not called, but the last state is still drawn.
		if (!paused) {
			MemoryGame.stage.act();
			stage.act();
			assets.d0();
		}
				
		MemoryGame.stage.draw();
		stage.draw();
		progress = assets.O();

		if (progressLabel != null) {
			// The fraction is truncated to a whole percent, so 0.427 shows "42 % ".
			progressLabel.setText((int) (assets.O() * 100) + " % ");

			if (progressBar != null)
				progressBar.setFill(progress * progressBar.getWidth(), progressBar.getY());
		}

		// This is an exact comparison with 1. finished stops the transition from being queued
		// again on later frames while the fade runs.
		if (assets.O() == 1 && !finished) {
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
