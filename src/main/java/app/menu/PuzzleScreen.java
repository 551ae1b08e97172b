/*
 * Runs a memory card game on a libGDX Stage. startLevel shuffles pairs of ids into grid, lays out
 * one face-up card per id in tileGroup, turns the cards face down and attaches the tap listener.
 * The tile listener reveals up to two cards and, after a short delay, either removes a matching
 * pair and marks their cells -1 or flips both back. Clearing the board opens the cleared dialog,
 * whose next button runs reset and then startLevel again. The busy flag and the touchable state of
 * boardGroup, tileGroup and each dialog group gate input while animations run. Settings, sounds
 * and screen switching come from static fields of MemoryGame, and the background lives on
 * MemoryGame.backgroundStage, which render acts and draws before this screen's stage.
 */
package app.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import java.util.ArrayList;
import java.util.Collections;

import com.badlogic.gdx.math.Interpolation;

import app.game.MemoryGame;
import app.ui.CardImage;
import app.ui.WidgetFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.assets.AssetManager;

/**
 * The type Puzzle screen.
 */
public class PuzzleScreen extends InputAdapter implements Screen {
    /**
     * The Quotes.
     */
    static public String[] quotes = {" Life is 10% what happens to us and 90% how we react to it.  ",
            "The quickest way to double your money is to fold it over and put it back in your pocket.",
            "Even if you are on the right track, you will get run over if you just sit there.",
            "Nurture your mind with great thoughts. To believe in the heroic makes heroes.",
            "Change your thoughts and you change your world.",
            " Keep your face always toward the sunshine and shadows will fall behind you.",
            "If opportunity does not knock, build a door.",
            "Perfection is not attainable, but if we chase perfection we can catch excellence.",
            "We know what we are, but know not what we may be.",
            "Someone is sitting in the shade today because someone planted a tree a long dailytime ago.",
            "Let us sacrifice our today so that our children can have a better tomorrow.",
            "Whatever the mind of man can conceive and believe, it can achieve.",
            "Life isn't about getting and having, it's about giving and being.",
            "The mind is everything. What you think you become.",
            "Your dailytime is limited, so don\u2019t waste it living someone else life.",
            "You can never cross the ocean until you have the courage to lose sight of the shore.",
            "Either you run the day, or the day runs you.",
            "The two most important days in your life are the day you are born and the day you find out why.",
            "Do not wait to strike till the iron is hot; but make it hot by striking.",
            "Time is the coin of life. Only you can determine how it will be spent.",
            "There is no such thing as failure. There are only results."};

    /**
     * The Grid.
     */
    public int[][] grid;
    /**
     * The Cursor.
     */
    public int cursor;
    /**
     * The Moves.
     */
    public int moves;
    /**
     * The Best moves.
     */
    public int bestMoves;
    /**
     * The Margin.
     */
    public float margin;
    /**
     * The Grid top.
     */
    public float gridTop;
    /**
     * The Cell size.
     */
    public float cellSize;
    /**
     * The Gap.
     */
    public float gap;
    /**
     * The Hide texture.
     */
    public Texture hideTexture;
    /**
     * The First tile.
     */
    public CardImage firstTile;
    /**
     * The Second tile.
     */
    public CardImage secondTile;
    /**
     * The Hint button.
     */
    public Image hintButton;
    /**
     * The Moves label.
     */
    public Label movesLabel;
    /**
     * The Tile ids.
     */
    public ArrayList<Integer> tileIds = new ArrayList<>();
    /**
     * The Hint counter.
     */
    public static Container hintCounter;
    /**
     * The Paused.
     */
    boolean paused;
    /**
     * Set while a dialog, hint or button animation is in progress; keyDown opens the confirm
     * dialog only while it is false. It is cleared by reset, dispose, the confirm dialog's cancel
     * path, the end of a hint, and a hint tap that cannot be used.
     */
    private boolean busy;
    /**
     * The shared stage given by the caller; it is also handed to MenuScreen or LevelSelectScreen
     * when this screen is left.
     */
    private Stage stage;
    /**
     * Loads every texture on this screen and is passed on to the next screen.
     */
    private AssetManager assets;
    /**
     * Holds the back button, the clicks panel, the hint button and the transparent board backdrop;
     * its listener dispatches taps by actor name.
     */
    private Group boardGroup;
    /**
     * Holds one CardImage per card, added in row-major order, so a child's index matches its
     * position in tileIds until the first pair is removed; the flip-down sequence in startLevel
     * relies on this.
     */
    private Group tileGroup;
    /**
     * Holds only the full-screen background image and sits on MemoryGame.backgroundStage, not on
     * stage.
     */
    private Group backgroundGroup;
    /**
     * Non-null only while the confirm dialog exists; showConfirmDialog does nothing while it is
     * set.
     */
    private Group confirmGroup;
    /**
     * Non-null only while the level-cleared dialog exists; showLevelComplete does nothing while it
     * is set.
     */
    private Group clearedGroup;

    /**
     * Instantiates a new Puzzle screen.
     *
     * @param stage the stage
     * @param assets the assets
     */
    public PuzzleScreen(Stage stage, AssetManager assets) {
        this.stage = stage;
        this.assets = assets;
        // boardGroup is added before tileGroup, so cards draw above the board backdrop, and
        // Stage.hit, which tests later children first, reaches a card before the backdrop beneath
        // it.
        stage.addActor(boardGroup = new Group());
        stage.addActor(tileGroup = new Group());
        // The background goes on MemoryGame.backgroundStage, which render draws before this screen's stage, so it
        // stays behind the board.
        MemoryGame.backgroundStage.addActor(backgroundGroup = new Group());
    }

    /**
     * Leaving the screen empties the board with reset and then detaches the groups with dispose.
     * reset must run first: dispose sets boardGroup to null, and reset dereferences boardGroup and
     * tileGroup.
     */
    @Override
    public void hide() {
        reset();
        dispose();
    }

    /**
     * Reset.
     */
    public void reset() {
        // Returns the round state to zero before a new startLevel. It dereferences movesLabel, so
        // it assumes startLevel has run at least once. Group.clear removes children, actions and
        // listeners, so the listeners that startLevel and addTileListener attach are dropped here
        // and do not pile up when startLevel runs again.
        tileIds.clear();
        cursor = 0;
        firstTile = null;
        secondTile = null;
        busy = false;
        tileGroup.clear();
        boardGroup.clear();
        moves = 0;
        movesLabel.remove();
        bestMoves = 0;
    }

    /**
     * Show confirm dialog.
     */
    public void showConfirmDialog() {
        // Builds the confirm dialog off screen, slides it in, and lets its buttons be hit only
        // once the slide ends. The dialog group and the board both start disabled, so nothing
        // reacts during the 0.51 second slide.
        if (confirmGroup == null) {
            busy = true;
            stage.addActor(confirmGroup = new Group());
            boardGroup.setTouchable(Touchable.disabled);
            confirmGroup.setTouchable(Touchable.disabled);
            // Starts one scaled world width to the left; the slide at the end moves the group to x
            // 0.
            confirmGroup.setPosition(-MemoryGame.worldWidth * MemoryGame.uiScale, 0);
            // The dimmer starts one scaled world to the left and below and spans twice the scaled
            // world on each axis, so it covers the view. Its name is null, so once it is visible a
            // tap on it is caught by hit and then ignored by the listener instead of reaching the
            // board.
            final Image dimmerImage = WidgetFactory.addNamedImage(confirmGroup, MemoryGame.assetPath + "transparent.png", -MemoryGame.worldWidth * MemoryGame.uiScale, -MemoryGame.worldHeight * MemoryGame.uiScale, MemoryGame.worldWidth * (MemoryGame.uiScale * 2), MemoryGame.worldHeight * (MemoryGame.uiScale * 2), 1, false, Touchable.enabled, null, assets);
            WidgetFactory.addColoredNamedImage(confirmGroup, MemoryGame.assetPath + "dialog.png", Color.WHITE, MemoryGame.worldWidth * 0.025f, MemoryGame.worldHeight * 0.360f, MemoryGame.worldWidth * 0.950f, MemoryGame.worldWidth * 0.45f, 1, true, Touchable.disabled, null, assets);
            WidgetFactory.addSquareLabel(confirmGroup, "End Current Progress ?", MemoryGame.fontLarge, Color.WHITE, MemoryGame.worldWidth * 0.47f, MemoryGame.worldHeight * 0.550f, MemoryGame.worldWidth * 0.05f, Align.center, true, Touchable.disabled);
            final String[] dialogTexts = {"Yes", "Sound", "Not"};
            // Three buttons, 0.3 world widths apart, at 0.1, 0.4 and 0.7 of the width. The middle
            // one is named after the sound state rather than its label: soff when
            // MemoryGame.soundEnabled is true, son otherwise.
            for (byte i = 0; i < 3; i++) {
                final Image actor = WidgetFactory.addNamedImage(confirmGroup, MemoryGame.assetPath + "playbtn.png", 0.1f * MemoryGame.worldWidth + (i * 0.3f * MemoryGame.worldWidth), MemoryGame.worldHeight * 0.4f, MemoryGame.worldWidth * 0.2f, MemoryGame.worldWidth * 0.12f, 1, true, Touchable.enabled, (i == 1 ? (MemoryGame.soundEnabled ? "soff" : "son") : dialogTexts[i]), assets);
                final Container text = WidgetFactory.addWrappedContainerLabel(confirmGroup, dialogTexts[i], MemoryGame.fontMedium, Color.WHITE, actor.getX() + (actor.getWidth() * 0.37f), actor.getY() + (actor.getHeight() * 0.52f), MemoryGame.worldWidth * 0.05f, true, Touchable.disabled, false, Align.top, "");
                actor.setUserObject(text);
                // Every play call in this class runs only when soundEnabled is false, so a true
                // value means sound is silenced; the sound button is greyed in that state.
                if (i == 1 && MemoryGame.soundEnabled) {
                    actor.setColor(Color.DARK_GRAY);
                    text.getActor().setColor(Color.DARK_GRAY);
                }
            }
            // Handles only pointer 0, and only hits on named actors do anything. The group is
            // disabled at once, so a second tap cannot start another action while the press
            // animation plays. Returning false leaves the touch unclaimed, so no touchUp or drag
            // follows for it.
            confirmGroup.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (pointer == 0) {
                        final Actor hit = confirmGroup.hit(x, y, true);
                        if (hit != null && hit.getName() != null) {
                            confirmGroup.setTouchable(Touchable.disabled);
                            if (!MemoryGame.soundEnabled) {
                                MemoryGame.buttonSound.play();
                            }
                            // Each button's user object is its label container, set when the
                            // buttons were built, so the label shrinks and recovers together with
                            // its button.
                            final Container text = ((Container) hit.getUserObject());
                            if (text != null) {
                                text.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f)));
                            }
                            // The press animation shrinks the button to 0.95 and back over 0.2
                            // seconds; the name is acted on only after it ends.
                            hit.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    if ("yes".equalsIgnoreCase(hit.getName())) {
                                        dimmerImage.setVisible(false);
                                        // The root fades out, the screen is switched while it is
                                        // invisible, and after a 0.2 second pause the root fades
                                        // back in on whatever the stage now shows.
                                        stage.getRoot().addAction(Actions.sequence(
                                                Actions.fadeOut(0.3f),
                                                Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Only gameMode values 0 and 1 lead to another screen.
                                                        // With any other value the root just fades back in
                                                        // on this screen.
                                                        if (MemoryGame.gameMode == 0) {
                                                            MemoryGame.instance.setScreen(new MenuScreen(stage, assets));
                                                        } else if (MemoryGame.gameMode == 1) {
                                                            MemoryGame.instance.setScreen(new LevelSelectScreen(stage, assets));
                                                        }
                                                    }
                                                }),
                                                Actions.delay(0.2f),
                                                Actions.fadeIn(0.3f)));
                                    } else if ("soff".equalsIgnoreCase(hit.getName())) {
                                        // Unsilences sound: the flag goes false and the button is
                                        // renamed son, so the next tap takes the other branch. The
                                        // dialog stays open, so its buttons are made hittable
                                        // again.
                                        MemoryGame.soundEnabled = false;
                                        hit.setName("son");
                                        hit.setColor(Color.WHITE);
                                        text.getActor().setColor(Color.WHITE);
                                        confirmGroup.setTouchable(Touchable.childrenOnly);
                                    } else if ("son".equalsIgnoreCase(hit.getName())) {
                                        // Silences sound: the flag goes true, the button is
                                        // renamed soff and greyed with its label, and the dialog's
                                        // buttons are made hittable again.
                                        MemoryGame.soundEnabled = true;
                                        hit.setName("soff");
                                        hit.setColor(Color.GRAY);
                                        ((Container) hit.getUserObject()).getActor().setColor(Color.GRAY);
                                        confirmGroup.setTouchable(Touchable.childrenOnly);
                                    } else {
                                        // Any other named button, here only Not, hides the dimmer
                                        // and slides the dialog back out to the left before
                                        // removing it.
                                        dimmerImage.setVisible(false);
                                        confirmGroup.addAction(Actions.sequence(Actions.moveTo(-MemoryGame.worldWidth * MemoryGame.uiScale, 0, 0.51f, Interpolation.swingOut), Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The null check covers the field having been
                                                // cleared, as dispose does, before the slide
                                                // finishes.
                                                if (confirmGroup != null) {
                                                    confirmGroup.clear();
                                                    confirmGroup.remove();
                                                    confirmGroup = null;
                                                }
                                                // childrenOnly lets the board's buttons be hit again
                                                // while the group itself is skipped by hit tests.
                                                boardGroup.setTouchable(Touchable.childrenOnly);
                                                busy = false;
                                            }
                                        })));
                                    }
                                }
                            })));
                        }
                    }
                    return false;
                }
            });
            // Slides in over 0.51 seconds with a swing; only then does the dimmer show and the
            // buttons become hittable.
            confirmGroup.addAction(Actions.sequence(Actions.moveTo(0, 0, 0.51f, Interpolation.swingOut), Actions.run(new Runnable() {
                @Override
                public void run() {
                    dimmerImage.setVisible(true);
                    confirmGroup.setTouchable(Touchable.childrenOnly);
                }
            })));
        }
    }

    /**
     * Show hints.
     */
    public void showHints() {
        // Reveals every remaining card for five seconds, then turns all of them face down, spends
        // one hint and updates the counter. The board caller clears firstTile and secondTile
        // beforehand, because the hide step also turns a card the player had opened face down.
        busy = true;
        if (!MemoryGame.soundEnabled) {
            MemoryGame.buttonSound.play();
        }
        // Both groups are disabled before the animation starts, so the hint button cannot be
        // pressed again and no card can be opened until the hide step enables them.
        boardGroup.setTouchable(Touchable.disabled);
        tileGroup.setTouchable(Touchable.disabled);
        System.out.println("touch has been detected ");
        // The hint button grows by 0.05 and shrinks back, 0.2 seconds each with a bounce, before
        // the cards are shown.
        hintButton.addAction(
                Actions.sequence(
                        Actions.scaleBy(0.05f, 0.05f, 0.2f, Interpolation.bounce),
                        Actions.scaleBy(-0.05f, -0.05f, 0.2f, Interpolation.bounce),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < tileGroup.getChildren().size; i++) {
                                    final CardImage child = (CardImage) tileGroup.getChildren().get(i);
                                    // cardId % 18 picks the face image, the same choice the tile
                                    // listener makes. Revealed cards are named show, and the tile
                                    // listener reacts only to cards named hide.
                                    if (child.cardId >= 0) {
                                        child.setName("show");
                                        child.setDrawable(new SpriteDrawable(new Sprite(WidgetFactory.loadLinearTexture(MemoryGame.assetPath + (child.cardId % 18) + ".png", assets))));
                                    }
                                }
                                // Cards stay revealed for five seconds, then are hidden again
                                tileGroup.addAction(
                                        Actions.sequence(
                                                Actions.delay(5f),
                                                Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        for (int i = 0; i < tileGroup.getChildren().size; i++) {
                                                            final CardImage child = (CardImage) tileGroup.getChildren().get(i);
                                                            // Matched cards were already removed from the group,
                                                            // so only unmatched cards are turned face down here.
                                                            child.setName("hide");
                                                            child.setDrawable(new SpriteDrawable(new Sprite(hideTexture)));
                                                        }
                                                        boardGroup.setTouchable(Touchable.enabled);
                                                        tileGroup.setTouchable(Touchable.enabled);
                                                        // The hint is spent only after the reveal ends, so
                                                        // the counter drops when the cards go face down.
                                                        MemoryGame.hints--;
                                                        if (hintButton != null) {
                                                            // The hint button's user object is the counter
                                                            // container set in startLevel, and its actor is
                                                            // treated as a Label.
                                                            final Label label = ((Label) ((Container) hintButton.getUserObject()).getActor());
                                                            if (label != null) {
                                                                label.setText(MemoryGame.hints + "");
                                                            }
                                                        }
                                                        busy = false;
                                                    }
                                                })
                                        )
                                );
                            }
                        })
                )
        );
    }

    /**
     * Start level.
     */
    public void startLevel() {
        // Builds a whole round: layout values, board controls and their listener, a shuffled grid,
        // the card buttons, the timed flip to face down and the tile listener. It expects empty
        // groups and an empty tileIds, which reset provides; otherwise new ids would be appended
        // to the old ones. In gameMode 1, setLevelGrid runs first for currentLevel, before
        // MemoryGame.rows and columns are read.
        if (MemoryGame.gameMode == 1) {
            MemoryGame.instance.setLevelGrid(MemoryGame.currentLevel);
        }
        // Traced with worldWidth 720, 4 columns and 4 rows: gap is 72 / 5 = 14.4, margin is 18,
        // and cellSize is (720 - 36 - 5 * 14.4) / 4 = 153. Two margins, five gaps and four cells
        // add up to the full width.
        gap = MemoryGame.worldWidth * 0.10f / (MemoryGame.columns + 1);
        margin = MemoryGame.worldWidth * 0.025f;
        cellSize = (((MemoryGame.worldWidth) - (margin * 2) - ((MemoryGame.columns + 1) * gap)) / MemoryGame.columns);
        // gridTop is the reference the rows hang from: the card in row r sits at gridTop - (r + 1)
        // * gap - r * cellSize. With worldHeight 1280 and the numbers above, gridTop is 640 + (612
        // + 36) / 2 - 153 = 811, so row 0 sits at 796.6 and row 3 at 294.4.
        gridTop = ((MemoryGame.worldHeight * 0.5f) + (((cellSize * MemoryGame.rows) + ((gap / 2) * (MemoryGame.rows + 1))) / 2) - cellSize);
        WidgetFactory.addNamedImage(backgroundGroup, MemoryGame.assetPath + "bg2.jpg", 0, 0, MemoryGame.worldWidth, MemoryGame.worldHeight, 1, true, Touchable.enabled, "", assets);
        // The backdrop is anchored at gridTop + cellSize and given a negative height, so it
        // reaches downward over all rows and their gaps.
        WidgetFactory.addNamedImage(boardGroup, MemoryGame.assetPath + "transparent.png", margin, gridTop + cellSize, MemoryGame.worldWidth - (margin * 2), -(cellSize * MemoryGame.rows + (gap * (MemoryGame.rows + 1))), 1, true, Touchable.enabled, "play", assets);
        Image closeImage = WidgetFactory.addNamedImage(boardGroup, MemoryGame.assetPath + "playbtn.png", 0 * MemoryGame.worldWidth, MemoryGame.worldHeight * 0.920f, MemoryGame.worldWidth * 0.15f, MemoryGame.worldWidth * 0.09f, 1, true, Touchable.enabled, "back", assets);
        final Container backText = WidgetFactory.addWrappedContainerLabel(boardGroup, "Back", MemoryGame.fontSmall, Color.WHITE, closeImage.getX() + (closeImage.getWidth() * 0.32f), closeImage.getY() + (closeImage.getHeight() * 0.52f), MemoryGame.worldWidth * 0.05f, true, Touchable.disabled, false, Align.top, "");
        // The label container becomes the button's user object, which the board listener reads to
        // animate the label with its button.
        closeImage.setUserObject(backText);
        // The clicks panel is Touchable.disabled, so hit never returns it and the board listener
        // never sees its home name.
        final Actor homeButton = WidgetFactory.addColoredImage(boardGroup, MemoryGame.assetPath + "playbtn.png", Color.WHITE, MemoryGame.worldWidth * 0.2f, MemoryGame.worldHeight * 0.9f, MemoryGame.worldWidth * 0.25f, MemoryGame.worldWidth * 0.16f, 1, true, Touchable.disabled, assets, "home");
        WidgetFactory.addLabel(boardGroup, "CLICKS", MemoryGame.fontMedium, Color.WHITE, homeButton.getX() + (homeButton.getWidth() * 0.37f), homeButton.getY() + (homeButton.getHeight() * 0.77f), MemoryGame.worldWidth * 0.05f, MemoryGame.worldWidth * 0.05f, true, Touchable.disabled, false, Align.top);
        // Shows moves, which reset has put back to 0; the tile listener updates the text after
        // each judged pair.
        movesLabel = WidgetFactory.addLabel(boardGroup, moves + "", MemoryGame.fontMedium, Color.WHITE, homeButton.getX() + (homeButton.getWidth() * 0.37f), homeButton.getY() + (homeButton.getHeight() * 0.475f), MemoryGame.worldWidth * 0.05f, MemoryGame.worldWidth * 0.05f, true, Touchable.disabled, false, Align.top);
        hintButton = WidgetFactory.addNamedImage(boardGroup, MemoryGame.assetPath + "hintbtn.png", MemoryGame.worldWidth * 0.495f, MemoryGame.worldHeight * 0.9f, MemoryGame.worldWidth * 0.165f, MemoryGame.worldWidth * 0.165f, 1, true, Touchable.enabled, "hints", assets);
        // Stored in a static field and as the hint button's user object; showHints writes the
        // remaining count into its label.
        hintCounter = WidgetFactory.addWrappedContainerLabel(boardGroup, MemoryGame.hints + "", MemoryGame.fontSmall, Color.WHITE, hintButton.getX() + (hintButton.getWidth() * 0.33f), hintButton.getY() + (hintButton.getHeight() * 0.165f), MemoryGame.worldWidth * 0.05f, true, Touchable.disabled, false, Align.top, "");
        hintButton.setUserObject(hintCounter);
        // Handles only pointer 0. Any named hit sets busy, plays the button sound, disables the
        // board and plays the press animation on the button and its label; the name is acted on
        // only after that.
        boardGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0) {
                    final Actor hit = boardGroup.hit(x, y, true);
                    if (hit == null || hit.getName() == null) return false;
                    busy = true;
                    if (!MemoryGame.soundEnabled) {
                        MemoryGame.buttonSound.play();
                    }
                    boardGroup.setTouchable(Touchable.disabled);
                    Container text = ((Container) hit.getUserObject());
                    if (text != null) {
                        text.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f)));
                    }
                    hit.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            if ("back".equalsIgnoreCase(hit.getName())) {
                                showConfirmDialog();
                            } else if ("hints".equalsIgnoreCase(hit.getName())) {
                                // Hints are shown only when some remain and tileGroup is fully
                                // enabled, which is not the case during the first flip-down, a
                                // running hint or a pair check. Otherwise busy is cleared and the
                                // board is handed back at once.
                                if (MemoryGame.hints > 0 && tileGroup.isTouchable()) {
                                    // Any half-chosen pair is dropped, since showHints turns every
                                    // card face down afterwards.
                                    firstTile = null;
                                    secondTile = null;
                                    showHints();
                                } else {
                                    busy = false;
                                    boardGroup.setTouchable(Touchable.childrenOnly);
                                }
                            } else if ("close".equalsIgnoreCase(hit.getName())) {
                            }
                        }
                    })));
                }
                return false;
            }
        });
        // One cell per position; each holds a card id, or -1 for a cell without a card or one
        // already matched.
        grid = new int[MemoryGame.rows][MemoryGame.columns];
        cursor = 0;
        // An odd cell count leaves one cell without a card: with 3 rows and 3 columns, gridSize is
        // 8, so ids 0 to 3 each appear twice.
        int gridSize = (MemoryGame.rows * MemoryGame.columns % 2 == 0 ? MemoryGame.rows * MemoryGame.columns : (MemoryGame.rows * MemoryGame.columns) - 1);
        // Every id is added twice so that each card has a matching pair
        for (int v = 0; v < gridSize / 2; v++) {
            tileIds.add(v);
        }
        for (int v = 0; v < gridSize / 2; v++) {
            tileIds.add(v);
        }
        Collections.shuffle(tileIds);
        System.out.println(tileIds.size() + " list  " + tileIds);
        // Fills the grid row by row, with cursor as the running linear index. With 3 by 3 cells,
        // index 8 is past the 8 ids, so grid[2][2] becomes -1.
        for (int r = 0; r < MemoryGame.rows; r++) {
            for (int c = 0; c < MemoryGame.columns; c++) {
                if ((cursor) < tileIds.size()) {
                    grid[r][c] = tileIds.get(cursor);
                } else {
                    grid[r][c] = -1;
                }
                cursor++;
            }
        }
        cursor = 0;
        // Cards cannot be tapped until the last one has turned face down.
        tileGroup.setTouchable(Touchable.disabled);
        for (int row = 0; row < MemoryGame.rows; row++) {
            for (int col = 0; col < MemoryGame.columns; col++) {
                // Only cells that got an id get a card, so children are added in row-major order
                // and their count equals tileIds.size().
                if ((cursor) < tileIds.size()) {
                    // x is the margin plus col + 1 gaps plus col cells. On an odd grid the last
                    // row is shifted right by half a cell and half a gap; with 3 by 3 that row
                    // holds two cards, and the shift centres them under three slots. Cards start
                    // face up and named show.
                    WidgetFactory.addCardButton(tileGroup, MemoryGame.assetPath + (this.grid[row][col] % 18) + ".png", row, col, this.grid[row][col], margin + ((col + 1) * gap) + (col * cellSize) + ((MemoryGame.rows * MemoryGame.columns % 2 != 0 && row == MemoryGame.rows - 1) ? ((cellSize / 2) + (gap / 2)) : 0), gridTop - ((row + 1) * gap) - (row * cellSize), cellSize, cellSize, 1, true, Touchable.enabled, "show", assets);
                }
                cursor++;
            }
        }
        // After the preview delay the cards are turned face down one at a time
        tileGroup.addAction(Actions.sequence(Actions.delay(MemoryGame.rows), Actions.run(new Runnable() {
            @Override
            public void run() {
                cursor = 0;
                // cursor is set to 0 just before the repeat is built, so Actions.delay(cursor) is
                // fixed at 0 seconds for every repetition. The run step uses cursor as the child
                // index and then advances it, so the repeat, which runs tileIds.size() times,
                // turns each card face down in order.
                tileGroup.addAction(Actions.repeat(tileIds.size(),
                        Actions.sequence(
                                Actions.delay(cursor),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        final CardImage child = (CardImage) tileGroup.getChildren().get(cursor);
                                        child.setName("hide");
                                        child.setDrawable(new SpriteDrawable(new Sprite(hideTexture)));
                                        cursor++;
                                        // When cursor reaches the card count, the last card is
                                        // face down and the cards become tappable.
                                        if (cursor == tileIds.size()) {
                                            tileGroup.setTouchable(Touchable.enabled);
                                        }
                                    }
                                })
                        )));
            }
        }))
        );
        // The tile listener is attached at once, but tileGroup stays disabled until the flip-down
        // ends.
        addTileListener();
    }

    /**
     * Show level complete.
     */
    public void showLevelComplete() {
        // Builds the cleared dialog off screen to the left, updates level progress and slides the
        // dialog in. Its tap listener is added only after the slide ends, so taps during the slide
        // do nothing; busy stays set until reset or the next screen.
        if (clearedGroup == null) {
            busy = true;
            stage.addActor(clearedGroup = new Group());
            clearedGroup.setPosition(-MemoryGame.worldWidth * MemoryGame.uiScale, 0);
            // Level progress advances only when gameMode == 1. currentLevel stops at maxLevel - 1: with
            // maxLevel 10, currentLevel 8 becomes 9 and 9 stays 9. unlockedLevel rises by at most one per
            // clear, and only while it is below currentLevel.
            if (MemoryGame.gameMode == 1) {
                if (MemoryGame.currentLevel + 1 < MemoryGame.maxLevel) {
                    MemoryGame.currentLevel++;
                }
                if (MemoryGame.unlockedLevel < MemoryGame.currentLevel) {
                    MemoryGame.unlockedLevel++;
                }
                System.out.println(" after level completed " + MemoryGame.currentLevel + "  " + MemoryGame.unlockedLevel);
            }
            // Plays the pass sound only when sound is not silenced.
            if (!MemoryGame.soundEnabled) {
                MemoryGame.passSound.play();
            }
            // Same dimmer layout as in the confirm dialog; it has no name, so once visible it
            // catches taps without triggering anything.
            final Image dimmerImage = WidgetFactory.addNamedImage(clearedGroup, MemoryGame.assetPath + "transparent.png", -MemoryGame.worldWidth * MemoryGame.uiScale, -MemoryGame.worldHeight * MemoryGame.uiScale, MemoryGame.uiScale * 2 * MemoryGame.worldWidth, MemoryGame.worldHeight * (MemoryGame.uiScale * 2), 1, false, Touchable.enabled, null, assets);
            WidgetFactory.addNamedImage(clearedGroup, MemoryGame.assetPath + "dialog.png", MemoryGame.worldWidth * 0.100f, MemoryGame.worldHeight * 0.3f, MemoryGame.worldWidth * 0.800f, MemoryGame.worldWidth * 0.600f, 1, true, Touchable.disabled, null, assets);
            WidgetFactory.addScaledImage(clearedGroup, MemoryGame.assetPath + "topfull.png", MemoryGame.worldWidth * 0.190f, MemoryGame.worldHeight * 0.630f, MemoryGame.worldWidth * 0.620f, MemoryGame.worldWidth * 0.150f, 1, true, Touchable.disabled, assets);
            WidgetFactory.addSquareLabel(clearedGroup, " PUZZLE CLEARED ", MemoryGame.fontLarge, Color.WHITE, MemoryGame.worldWidth * 0.4725f, MemoryGame.worldHeight * 0.675f, MemoryGame.worldWidth * 0.05f, Align.center, true, Touchable.disabled);
            // Picks a random entry of quotes and wraps it to 0.75 of the world width.
            WidgetFactory.addSquareLabel(clearedGroup, quotes[MemoryGame.random.nextInt(quotes.length)], MemoryGame.fontLarge, Color.WHITE, MemoryGame.worldWidth * 0.125f, MemoryGame.worldHeight * 0.330f, MemoryGame.worldWidth * 0.75f, Align.center, true, Touchable.disabled).setWrap(true);
            final Actor homeButton = WidgetFactory.addColoredImage(clearedGroup, MemoryGame.assetPath + "playbtn.png", Color.WHITE, MemoryGame.worldWidth * 0.12f, MemoryGame.worldHeight * 0.325f, MemoryGame.worldWidth * 0.35f, MemoryGame.worldWidth * 0.16f, 1, true, Touchable.enabled, assets, "home");
            WidgetFactory.addLabel(clearedGroup, "HOME", MemoryGame.fontLarge, Color.WHITE, homeButton.getX() + (homeButton.getWidth() * 0.41f), homeButton.getY() + (homeButton.getHeight() * 0.85f), MemoryGame.worldWidth * 0.05f, MemoryGame.worldWidth * 0.05f, true, Touchable.disabled, false, Align.top);
            final Actor nextButton = WidgetFactory.addColoredImage(clearedGroup, MemoryGame.assetPath + "playbtn.png", Color.WHITE, MemoryGame.worldWidth * 0.53f, MemoryGame.worldHeight * 0.325f, MemoryGame.worldWidth * 0.35f, MemoryGame.worldWidth * 0.16f, 1, true, Touchable.enabled, assets, "next");
            // When gameMode == 0 the next button reads RETRY. Both labels lead to the same reset and
            // startLevel.
            WidgetFactory.addLabel(clearedGroup, MemoryGame.gameMode == 0 ? "RETRY" : "NEXT", MemoryGame.fontLarge, Color.WHITE, nextButton.getX() + (nextButton.getWidth() * 0.41f), nextButton.getY() + (nextButton.getHeight() * 0.85f), MemoryGame.worldWidth * 0.05f, MemoryGame.worldWidth * 0.05f, true, Touchable.disabled, false, Align.top);
            // Slides in over 0.51 seconds before the dimmer shows and the listener is attached.
            clearedGroup.addAction(Actions.sequence(Actions.moveTo(0, 0, 0.51f, Interpolation.swingOut), Actions.run(new Runnable() {
                @Override
                public void run() {
                    dimmerImage.setVisible(true);
                    // random.nextInt(3) returns 0, 1 or 2, so onLevelCleared runs on about one
                    // clear in three, and only when a platform callback is set.
                    if (MemoryGame.instance.platformCallback != null && MemoryGame.random.nextInt(3) == 1) {
                        MemoryGame.instance.platformCallback.onLevelCleared();
                    }
                    clearedGroup.addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            if (pointer == 0) {
                                // Only named actors act: the home and next buttons. Their labels
                                // have no name passed, and the dimmer and dialog images are named
                                // null.
                                final Actor hit = clearedGroup.hit(x, y, true);
                                if (hit != null && hit.getName() != null) {
                                    // Both buttons leave the dialog, so further taps are blocked.
                                    clearedGroup.setTouchable(Touchable.disabled);
                                    if (!MemoryGame.soundEnabled) {
                                        MemoryGame.buttonSound.play();
                                    }
                                    // A lighter press animation, down to 0.985, runs before the
                                    // button's action.
                                    hit.addAction(Actions.sequence(Actions.scaleTo(0.985f, 0.985f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            dimmerImage.setVisible(false);
                                            // Home fades the root out, removes the dialog and
                                            // switches screen while the root is invisible, then
                                            // fades back in.
                                            if ("home".equals(hit.getName())) {
                                                stage.getRoot().addAction(
                                                        Actions.sequence(Actions.fadeOut(0.35f),
                                                                Actions.run(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        if (clearedGroup != null) {
                                                                            clearedGroup.clear();
                                                                            clearedGroup.remove();
                                                                            clearedGroup = null;
                                                                        }
                                                                        // Any nonzero gameMode value leads to level select
                                                                        // here.
                                                                        if (MemoryGame.gameMode == 0) {
                                                                            MemoryGame.instance.setScreen(new MenuScreen(stage, assets));
                                                                        } else {
                                                                            MemoryGame.instance.setScreen(new LevelSelectScreen(stage, assets));
                                                                        }
                                                                    }
                                                                }),
                                                                Actions.delay(0.2f),
                                                                Actions.fadeIn(0.35f)));
                                            } else if ("next".equals(hit.getName())) {
                                                // Slides out to the right and then rebuilds the
                                                // board. startLevel reads the updated currentLevel.
                                                clearedGroup.addAction(Actions.sequence(Actions.moveTo(MemoryGame.worldWidth * MemoryGame.uiScale, 0, 0.51f, Interpolation.swingOut), Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (clearedGroup != null) {
                                                            clearedGroup.clear();
                                                            clearedGroup.remove();
                                                            clearedGroup = null;
                                                        }
                                                        // reset runs after the dialog is gone and before
                                                        // startLevel, so startLevel gets empty groups, an
                                                        // empty tileIds and zeroed moves.
                                                        reset();
                                                        startLevel();
                                                    }
                                                })));
                                            }
                                        }
                                    })));
                                }
                            }
                            return false;
                        }
                    });
                }
            })));
        }
    }

    /**
     * Add tile listener.
     */
    public void addTileListener() {
        // Turns card taps into pair checks. A tap reveals a face-down card: the first becomes
        // firstTile, the second becomes secondTile and locks tileGroup until the pair is judged
        // 0.45 seconds later. Each judged pair counts as one move, whether or not it matches.
        tileGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0) {
                    // The hit is cast to CardImage, since tileGroup holds only cards. Only a card
                    // named hide reacts, so a face-up card, firstTile included, cannot be picked
                    // twice.
                    final CardImage hit = (CardImage) tileGroup.hit(x, y, true);
                    if (hit != null && hit.getName().equals("hide")) {
                        hit.setName("show");
                        hit.setDrawable(new SpriteDrawable(new Sprite(WidgetFactory.loadLinearTexture(MemoryGame.assetPath + (hit.cardId % 18) + ".png", assets))));
                        if (firstTile == null) {
                            firstTile = hit;
                            if (!MemoryGame.soundEnabled) {
                                MemoryGame.firstSound.play();
                            }
                        } else if (secondTile == null) {
                            // Disabling the group first stops a third tap from arriving before the
                            // pair is judged.
                            tileGroup.setTouchable(Touchable.disabled);
                            secondTile = hit;
                            if (!MemoryGame.soundEnabled) {
                                MemoryGame.firstSound.play();
                            }
                            // The 0.45 second delay leaves the second card visible before it is
                            // judged.
                            tileGroup.addAction(
                                    Actions.sequence(
                                            Actions.delay(0.45f),
                                            Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    moves++;
                                                    // The count fades out, changes while invisible, and
                                                    // fades back in, 0.15 seconds each way.
                                                    movesLabel.addAction(Actions.sequence(Actions.fadeOut(0.15f), Actions.run(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            movesLabel.setText(moves + "");
                                                        }
                                                    }), Actions.fadeIn(0.15f)));
                                                    System.out.println(" checking same found or  " + firstTile.cardId % 18 + "   " + secondTile.cardId % 18);
                                                    // A pair matches when both ids leave the same
                                                    // remainder modulo 18, the value that picks the face
                                                    // image, and firstTile's cell still holds an id
                                                    // rather than -1.
                                                    if (grid[firstTile.row][firstTile.column] != -1 && firstTile.cardId % 18 == secondTile.cardId % 18) {
                                                        if (!MemoryGame.soundEnabled) {
                                                            MemoryGame.matchSound.play();
                                                        }
                                                        // Both cells become -1 and both cards leave
                                                        // tileGroup, so the child count drops by two.
                                                        grid[firstTile.row][firstTile.column] = -1;
                                                        grid[secondTile.row][secondTile.column] = -1;
                                                        firstTile.remove();
                                                        secondTile.remove();
                                                        firstTile = null;
                                                        secondTile = null;
                                                        // With an odd cell count one unpaired card is left over at the end
                                                        if (tileGroup.getChildren().size == 0 || (tileGroup.getChildren().size == 1 && MemoryGame.rows * MemoryGame.columns % 2 != 0)) {
                                                            System.out.println(" game has been over ");
                                                            showLevelComplete();
                                                        } else {
                                                            // Play resumes with the next pair.
                                                            tileGroup.setTouchable(Touchable.enabled);
                                                        }
                                                    } else {
                                                        if (!MemoryGame.soundEnabled) {
                                                            MemoryGame.noMatchSound.play();
                                                        }
                                                        // A miss turns both cards face down and renames them
                                                        // hide, so either can be picked again.
                                                        firstTile.setDrawable(new SpriteDrawable(new Sprite(hideTexture)));
                                                        secondTile.setDrawable(new SpriteDrawable(new Sprite(hideTexture)));
                                                        firstTile.setName("hide");
                                                        secondTile.setName("hide");
                                                        firstTile = null;
                                                        secondTile = null;
                                                        tileGroup.setTouchable(Touchable.enabled);
                                                    }
                                                }
                                            })
                                    )
                            );
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * paused stops actions in render but not drawing.
     */
    @Override
    public void resume() {
        // Clearing the flag lets render advance both stages again.
        paused = false;
    }

    @Override
    public void pause() {
        // Animations and timed actions halt while set, because render skips act.
        paused = true;
    }

    @Override
    public void show() {
        // Runs when the screen becomes current: sets the platform flags, loads the face-down
        // texture, builds the level and routes input here.
        if (MemoryGame.instance.platformCallback != null) {
            MemoryGame.instance.platformCallback.setFlags(false, true);
        }
        // Must be loaded before the flip-down sequence or a missed pair draws it.
        hideTexture = WidgetFactory.loadLinearTexture(MemoryGame.assetPath + "hide.png", assets);
        startLevel();
        // The stage gets input first; keys it does not handle go on to keyDown on this screen.
        Gdx.input.setInputProcessor(new InputMultiplexer(stage, this));
        // Catching the back key keeps the system from acting on it, so keyDown can open the
        // confirm dialog instead.
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void resize(int width, int height) {
        // After each viewport update the camera is put at a fixed 360 by 640, not one derived from
        // width or height.
        stage.getViewport().update(width, height);
        stage.getCamera().position.x = 360.0f;
        stage.getCamera().position.y = 640.0f;
        stage.getCamera().update();
    }

    /**
     * Removes and drops the board, cleared, background and confirm groups, each only if present,
     * so a second call finds them null and skips them. tileGroup is neither removed nor nulled
     * here; hide empties it with reset first.
     */
    public void dispose() {
        if (boardGroup != null) {
            boardGroup.clear();
            boardGroup.remove();
            boardGroup = null;
        }
        if (clearedGroup != null) {
            clearedGroup.clear();
            clearedGroup.remove();
            clearedGroup = null;
        }
        if (backgroundGroup != null) {
            backgroundGroup.clear();
            backgroundGroup.remove();
            backgroundGroup = null;
        }
        if (confirmGroup != null) {
            confirmGroup.clear();
            confirmGroup.remove();
            confirmGroup = null;
        }
        busy = false;
    }

    /**
     * Clears to black, advances both stages unless paused, and draws them. Stage.act() with no
     * argument uses the frame time from Gdx.graphics capped at 1/30 second, not the delta passed
     * in.
     */
    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (!paused) {
            MemoryGame.backgroundStage.act();
            stage.act();
        }
        // This draw order puts MemoryGame.backgroundStage, which holds the background, beneath this screen's
        // stage.
        MemoryGame.backgroundStage.draw();
        stage.draw();
    }

    /**
     * Escape or the back key opens the confirm dialog only while busy is false. It returns false
     * in every case, so the key is never reported as handled.
     */
    @Override
    public boolean keyDown(int keycode) {
        System.out.println(" back pressed outer " + busy);
        if (Input.Keys.ESCAPE == keycode || Input.Keys.BACK == keycode) {
            if (!busy) {
                busy = true;
                showConfirmDialog();
            }
        }
        return false;
    }


}
