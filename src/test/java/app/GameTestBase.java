package app;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessNet;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.game.MemoryGame;
import app.game.SoundManager;
import app.menu.MenuScreen;
import app.ui.CardImage;

/**
 * Runs the game on LibGDX's headless backend on the test thread: a GL20 that does nothing but
 * lets shaders compile, a graphics of 720x1280 with 30 frames a second, and an input that keeps
 * the processor the screens set, so that touches and keys reach the real stages.
 */
public abstract class GameTestBase {
	protected MemoryGame game;
	protected String openedUri;
	protected boolean exitRequested;
	protected int levelClearedCalls;
	protected int width = 720, height = 1280;

	/** Records what the game asks of its platform. */
	protected final SoundManager platform = new SoundManager() {
		public void setFlags(boolean first, boolean second) {
		}

		public String getRateUrl() {
			return "http://localhost/rate";
		}

		public void onLevelCleared() {
			levelClearedCalls++;
		}
	};

	@Before
	public void freshBackend() {
		backend();
		prefs().clear();
		prefs().flush();
	}

	/** A new application, as at a new start; the preferences on disk stay. */
	protected void backend() {
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.updatesPerSecond = -1;
		new HeadlessApplication(new ApplicationAdapter() {
		}, config) {
			@Override
			public void exit() {
				exitRequested = true;
			}
		};
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
				(proxy, method, args) -> {
					String name = method.getName();
					if (name.equals("glCreateShader") || name.equals("glCreateProgram"))
						return 1;
					if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
							&& ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS))
						((IntBuffer) args[2]).put(0, 1);
					Class<?> type = method.getReturnType();
					return type == String.class ? "" : type == int.class ? 0 : type == boolean.class ? false : type == float.class ? 0f : null;
				});
		Gdx.graphics = new MockGraphics() {
			public float getDeltaTime() {
				return 1 / 30f;
			}

			public int getWidth() {
				return width;
			}

			public int getHeight() {
				return height;
			}

			public int getBackBufferWidth() {
				return width;
			}

			public int getBackBufferHeight() {
				return height;
			}
		};
		Gdx.input = new MockInput() {
			InputProcessor processor;

			public void setInputProcessor(InputProcessor processor) {
				this.processor = processor;
			}

			public InputProcessor getInputProcessor() {
				return processor;
			}
		};
		Gdx.net = new HeadlessNet(config) {
			public boolean openURI(String uri) {
				openedUri = uri;
				return true;
			}
		};
	}

	protected static Preferences prefs() {
		return Gdx.app.getPreferences("memory builder");
	}

	/** The program's start with the given platform, then the loading screen runs to the menu. */
	protected void startToMenu(SoundManager platform) {
		game = new MemoryGame(platform);
		game.create();
		until(() -> game.getScreen() instanceof MenuScreen);
		seconds(1);
	}

	protected void startToMenu() {
		startToMenu(platform);
	}

	protected void seconds(float seconds) {
		for (int i = 0; i < Math.round(seconds * 30); i++)
			game.render();
	}

	/** Renders frames until the condition holds; loading runs on its own thread, so the bound is 20 s of real time. */
	protected void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			game.render();
		if (!condition.getAsBoolean())
			throw new AssertionError("not reached in 20 s");
	}

	protected void resize(int w, int h) {
		width = w;
		height = h;
		game.resize(w, h);
	}

	/** The screen's stage, found in the input processor that the screen set. */
	protected Stage stage() {
		for (InputProcessor p : ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors())
			if (p instanceof Stage)
				return (Stage) p;
		throw new AssertionError("no stage takes input");
	}

	protected List<Actor> actors() {
		List<Actor> all = new ArrayList<>();
		collect(stage().getRoot(), all);
		return all;
	}

	private static void collect(Group group, List<Actor> all) {
		for (Actor a : group.getChildren()) {
			all.add(a);
			if (a instanceof Group)
				collect((Group) a, all);
		}
	}

	/** The last actor with this name: the one on top. */
	protected Actor named(String name) {
		Actor found = null;
		for (Actor a : actors())
			if (name.equals(a.getName()))
				found = a;
		return found;
	}

	protected Label label(String text) {
		for (Actor a : actors())
			if (a instanceof Label && ((Label) a).getText().toString().equals(text))
				return (Label) a;
		return null;
	}

	/** How many labels show this text: one per open dialog. */
	protected int dialogs(String text) {
		return (int) actors().stream().filter(a -> a instanceof Label && ((Label) a).getText().toString().equals(text)).count();
	}

	/** The image that shows this file of memorygame/. */
	protected Image image(String file) {
		Texture texture = game.assets.get(MemoryGame.assetPath + file, Texture.class);
		for (Actor a : actors())
			if (a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable
					&& ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion().getTexture() == texture)
				return (Image) a;
		return null;
	}

	protected List<CardImage> cards() {
		List<CardImage> cards = new ArrayList<>();
		for (Actor a : actors())
			if (a instanceof CardImage)
				cards.add((CardImage) a);
		return cards;
	}

	/** A touch at the actor's centre, sent to the input processor as the screen would get it. */
	protected void tap(Actor actor) {
		Vector2 v = stage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
		Gdx.input.getInputProcessor().touchDown((int) v.x, (int) v.y, 0, 0);
		Gdx.input.getInputProcessor().touchUp((int) v.x, (int) v.y, 0, 0);
	}

	/** Taps the named actor and lets its press animation and what follows run for a second. */
	protected void press(String name) {
		tap(named(name));
		seconds(1);
	}

	protected void key(int keycode) {
		Gdx.input.getInputProcessor().keyDown(keycode);
	}

	/** The back key (Escape), then time for the dialog to slide in or the screen to fade over. */
	protected void pressBack() {
		key(Input.Keys.ESCAPE);
		seconds(1.5f);
	}

	/** Waits out the preview and the turning of the cards, so they can be tapped. */
	protected void waitForHiddenCards() {
		until(() -> !cards().isEmpty() && cards().stream().allMatch(c -> "hide".equals(c.getName())));
		seconds(0.1f);
	}

	/** Turns the two cards and waits for the pair check. */
	protected void turn(CardImage first, CardImage second) {
		tap(first);
		tap(second);
		seconds(0.8f);
	}

	/** Finds each card's partner (same id mod 18) and turns the pairs until none is left. */
	protected void solveBoard() {
		for (int pairs = 0; !cards().isEmpty(); pairs++) {
			if (pairs > 40)
				throw new AssertionError("the pairs are not removed");
			CardImage first = cards().get(0);
			CardImage second = cards().stream().filter(c -> c != first && c.cardId % 18 == first.cardId % 18).findFirst().get();
			turn(first, second);
		}
		seconds(1);
	}
}
