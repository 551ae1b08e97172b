/*
 * Builds and runs a memory game's main menu on the shared scene2d Stage, with its backdrop on
 * MemoryGame.backgroundStage. show() fills menuGroup with buttons, and one touch listener acts on
 * the tapped button's actor name after a short press animation. Depending on that name it opens
 * the board-size overlay (showBoardSelect) or the exit dialog (showExitDialog), toggles sound,
 * grants a daily hint reward or fades to another screen. Each overlay is a Group that slides in
 * and blocks menuGroup touches while open; when dismissed it clears itself and nulls its field.
 * The busy flag is shared by these paths and keyDown, so back or escape opens the exit dialog only
 * while no action is running.
 */
package app.menu;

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
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.game.MemoryGame;
import app.ui.WidgetFactory;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.assets.AssetManager;

/**
 * Placed first in the InputMultiplexer built in show(), ahead of the stage, so keyDown sees each
 * key before the stage does.
 */
public class MenuScreen extends InputAdapter implements Screen {
	public Stage stage;
	public AssetManager assets;
	/**
	 * Set by pause() and cleared by resume(); while true, render() stops advancing both stages'
	 * actions but still draws them.
	 */
	boolean paused;
	/**
	 * True while a menu action or the exit dialog is in progress, and keyDown ignores back and
	 * escape while it is set. It is cleared when an action finishes, when an overlay closes, or in
	 * hide().
	 */
	boolean busy;
	/**
	 * Holds every menu widget; setting its touchable state to disabled is how taps are blocked
	 * during animations and overlays.
	 */
	Group menuGroup;
	/**
	 * Non-null only while the exit dialog exists; showExitDialog uses null as its guard against
	 * opening a second copy.
	 */
	Group exitGroup;
	/**
	 * Non-null only while the board overlay exists, the same guard as exitGroup.
	 */
	Group boardGroup;
	/**
	 * Lives on MemoryGame.backgroundStage rather than on stage, so render() draws it under the
	 * menu.
	 */
	private Group background;
	/**
	 * Kept so the daily branch can hide the button and both labels; all three stay null when
	 * show() does not offer the reward.
	 */
	private Image dailyButton;
	private Container dailyLabel;
	private Container rewardLabel;
	/**
	 * Attaches the empty menu and background groups at once; their content is added only in
	 * show().
	 */
	public MenuScreen(Stage stage, AssetManager assets) {
		super();
		this.stage = stage;
		this.assets = assets;
		menuGroup = new Group();
		stage.addActor(menuGroup);
		background = new Group();
		MemoryGame.backgroundStage.addActor(background);
	}
	
	/**
	 * Empty hook run first in hide(), while all groups are still attached.
	 */
	public void onLeave() {}
	
	/**
	 * Resets busy, which the Select branch leaves set, then detaches every group through
	 * dispose().
	 */
	@Override
	public void hide() {
		onLeave();
		busy = false;
		dispose();
	}
	
	/**
	 * Opens the board-size overlay once; a call while boardGroup exists does nothing. It resets
	 * the board to 3x3 and gameMode 0, so the stored size matches the check mark's first spot
	 * beside the size-3 button.
	 */
	public void showBoardSelect(){
		if(boardGroup==null){
			MemoryGame.columns = 3;
			MemoryGame.rows = 3;
			MemoryGame.gameMode = 0;

			boardGroup = new Group();
			stage.addActor(boardGroup);
			menuGroup.setTouchable(Touchable.disabled);
			boardGroup.setTouchable(Touchable.disabled);
			// Starts one scaled world height above its final position. It stays untouchable until
			// the slide-in at the end finishes.
			boardGroup.setPosition(0, MemoryGame.worldHeight*MemoryGame.uiScale);
			// Starts at minus one scaled world size and is twice that wide and high, so it covers
			// the view wherever the group sits. It becomes visible only after the slide-in.
			final Image dim = WidgetFactory.addNamedImage(boardGroup, 
					MemoryGame.assetPath+"transparent.png", (-MemoryGame.worldWidth)*MemoryGame.uiScale, (-MemoryGame.worldHeight)*MemoryGame.uiScale, MemoryGame.worldWidth*(MemoryGame.uiScale*2), MemoryGame.worldHeight*(MemoryGame.uiScale*2), 1, false, Touchable.disabled, null, this.assets);

			WidgetFactory.addColoredNamedImage(boardGroup,MemoryGame.assetPath +"dialog.png",Color.WHITE, MemoryGame.worldWidth * 0.08f, MemoryGame.worldHeight * 0.3f, MemoryGame.worldWidth * 0.84f, MemoryGame.worldHeight * 0.43f, 1, true, Touchable.disabled,null,this.assets);
			WidgetFactory.addSquareLabel(boardGroup,"SELECT  BOARD ", MemoryGame.fontLarge, Color.WHITE, MemoryGame.worldWidth*0.47f, MemoryGame.worldHeight*0.67f, MemoryGame.worldWidth*0.05f, Align.center, true, Touchable.disabled);
			
			// Close button named "11"; the listener reads only names, so each tappable child needs
			// a distinct one.
			WidgetFactory.addNamedImage(boardGroup,MemoryGame.assetPath +"playbtn.png", MemoryGame.worldWidth*0.80f,MemoryGame.worldHeight * 0.7f,MemoryGame.worldWidth*0.15f, MemoryGame.worldWidth*0.125f, 1, true, Touchable.enabled,"11",assets);
			WidgetFactory.addSquareLabel(boardGroup,"X", MemoryGame.fontLarge, Color.WHITE, MemoryGame.worldWidth*0.845f, MemoryGame.worldHeight*0.74f, MemoryGame.worldWidth*0.05f, Align.center, true, Touchable.disabled);
			
			// Six size buttons in a 3x2 grid named (j*3)+i+3, from "3" to "8". For example, j=1
			// and i=2 gives name "8" and label "08" at x = 0.22w + 2*0.20w = 0.62w and y = 0.55h -
			// 0.164w, where w and h are the world width and height.
			for(int j=0;j<2;j++) {
				for(int i=0;i<3;i++){
					WidgetFactory.addNamedImage(boardGroup,MemoryGame.assetPath +"playbtn.png", MemoryGame.worldWidth*0.22f+ i*(MemoryGame.worldWidth*0.20f),MemoryGame.worldHeight * 0.55f - j*(MemoryGame.worldWidth*0.164f),MemoryGame.worldWidth*0.15f, MemoryGame.worldWidth*0.125f, 1, true, Touchable.enabled,"" + ((j*3)+i+3),assets);
					WidgetFactory.addSquareLabel(boardGroup,"0" + ((j*3)+i+3), MemoryGame.fontLarge, Color.WHITE, MemoryGame.worldWidth*0.265f+ i*(MemoryGame.worldWidth*0.20f), MemoryGame.worldHeight*0.59f - j*(MemoryGame.worldWidth*0.164f), MemoryGame.worldWidth*0.05f, Align.center, true, Touchable.disabled);	
				}
			}
			// Uses the same offsets from the first size button's coordinates (-0.032w, +0.015w)
			// that the listener later applies to the tapped button.
			final Image check = WidgetFactory.addColoredNamedImage(boardGroup,MemoryGame.assetPath +"check.png", Color.WHITE, MemoryGame.worldWidth*0.22f-MemoryGame.worldWidth*0.032f,MemoryGame.worldHeight * 0.55f+MemoryGame.worldWidth*0.015f,MemoryGame.worldWidth*0.07f, MemoryGame.worldWidth*0.07f, 1, true, Touchable.disabled,null,assets);
			// Play button named "10".
			WidgetFactory.addNamedImage(boardGroup,MemoryGame.assetPath +"playbtn.png", MemoryGame.worldWidth*0.35f,MemoryGame.worldHeight * 0.326f,MemoryGame.worldWidth*0.3f, MemoryGame.worldWidth*0.15f, 1, true, Touchable.enabled,"10",assets);
			WidgetFactory.addSquareLabel(boardGroup,"PLAY", MemoryGame.fontLarge, Color.WHITE, MemoryGame.worldWidth*0.47f, MemoryGame.worldHeight*0.375f, MemoryGame.worldWidth*0.05f, Align.center, true, Touchable.disabled);
			boardGroup.addListener(new InputListener() {

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

					// Only the first pointer is handled, and returning false means the listener
					// never claims the touch.
					if (pointer == 0) {
						// x and y are local to boardGroup. Hit with touchable true skips the
						// disabled labels and images, so a label drawn over a button does not take
						// its tap.
						final Actor tapped = boardGroup.hit(x, y, true);
						if(tapped!=null && tapped.getName()!=null){
							// Blocks further taps while the press animation runs. The line after
							// the branches enables the group again once the animation's runnable
							// has finished, after a board-size button only.
							boardGroup.setTouchable(Touchable.disabled);
							// The click plays only while MemoryGame.soundEnabled is false; the
							// other two listeners use the same test.
							if(!MemoryGame.soundEnabled)MemoryGame.buttonSound.play();
							tapped.addAction(Actions.sequence(Actions.scaleTo(0.986f, 0.986f, 0.1f), Actions.scaleTo(1, 1, 0.1f), Actions.run(new Runnable() {
								public void run() {
									// Every named child here has a numeric name, so parseInt sees
									// 3 to 8, 10 or 11.
									int newSize = Integer.parseInt(tapped.getName());
									if(newSize >= 3 && newSize < 9) {
											MemoryGame.gameMode=0;
											check.setPosition(tapped.getX()-MemoryGame.worldWidth*0.032f,tapped.getY()+MemoryGame.worldWidth*0.015f);
											MemoryGame.rows = newSize;
											MemoryGame.columns = newSize;
									}else if("11".equals(tapped.getName())) {
										dim.setVisible(false);
										// Slides the overlay down off screen over 0.5 s, then
										// drops it and hands input back to the menu.
										boardGroup.addAction(Actions.sequence(Actions.moveTo(0, -MemoryGame.worldHeight*MemoryGame.uiScale,0.5f,Interpolation.swingOut),Actions.run(new Runnable(){
											@Override
											public void run() {
												if(boardGroup!=null) {
													boardGroup.clear();
													boardGroup.remove();
													boardGroup = null;
												}
												busy=false;
												menuGroup.setTouchable(Touchable.enabled);
											}
										})));
									}else if("10".equals(tapped.getName())) {
										dim.setVisible(false);
										// Fades the stage out, cleans up, then switches to
										// PuzzleScreen with the rows, columns and gameMode set
										// above. The 0.2 s delay and fade-in stay queued on the
										// stage that is handed to the new screen.
										stage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable(){
											@Override
											public void run() {
												if(boardGroup!=null) {
													boardGroup.clear();
													boardGroup.remove();
													boardGroup = null;
												}
												busy=false;
												MemoryGame.instance.setScreen(new PuzzleScreen(stage,assets));
											}
										}),Actions.delay(0.2f),Actions.fadeIn(0.35f)));
									}
									if(newSize < 9)boardGroup.setTouchable(Touchable.enabled);
								}
							
							})));
					
								}	
					
					}
					return false;
				}
				
			});
			// Slides in from above over 0.51 s. Only when the slide ends does the dim appear and
			// children become tappable, so no button can be hit mid-slide.
			boardGroup.addAction(Actions.sequence(Actions.moveTo(0, 0,0.51f,Interpolation.swingOut),Actions.run(new Runnable(){
				@Override
				public void run() {
					dim.setVisible(true);
					boardGroup.setTouchable(Touchable.childrenOnly);
				}
			})));
		
		}
	}
	
	/**
	 * Opens the exit confirmation once and sets busy itself, so back and escape stay ignored until
	 * the dialog closes.
	 */
	public void showExitDialog(){
		if(exitGroup==null){
			busy = true;
			exitGroup = new Group();
			stage.addActor(exitGroup);
			menuGroup.setTouchable(Touchable.disabled);
			exitGroup.setTouchable(Touchable.disabled);
			// Starts one scaled world width to the left; closing slides it back to this spot.
			exitGroup.setPosition(-MemoryGame.worldWidth*MemoryGame.uiScale, 0);
			final Image dim = WidgetFactory.addNamedImage(exitGroup,
					MemoryGame.assetPath+"transparent.png", (-MemoryGame.worldWidth)*MemoryGame.uiScale, (-MemoryGame.worldHeight)*MemoryGame.uiScale, MemoryGame.worldWidth*(MemoryGame.uiScale*2), MemoryGame.worldHeight*(MemoryGame.uiScale*2), 1, false, Touchable.disabled, null, this.assets);

			WidgetFactory.addColoredNamedImage(exitGroup,MemoryGame.assetPath +"dialog.png",Color.WHITE, MemoryGame.worldWidth * 0.08f, MemoryGame.worldHeight * 0.3f, MemoryGame.worldWidth * 0.84f, MemoryGame.worldHeight * 0.43f, 1, true, Touchable.disabled,null,this.assets);
			WidgetFactory.addSquareLabel(exitGroup," Do You Want To Exit ? ", MemoryGame.fontLarge, Color.WHITE, MemoryGame.worldWidth*0.47f, MemoryGame.worldHeight*0.67f, MemoryGame.worldWidth*0.05f, Align.center, true, Touchable.disabled);
			// Names double as label text and are compared ignoring case. Any choice other than
			// Yes, including Not, closes the dialog.
			String[] items = { "Yes" , "Rate" , "Not" };
			
			for (byte i = 0; i < 3; i++) {
				// Buttons stack 0.2 world widths apart; for example, i=2 sits at 0.54h - 0.4w.
				Actor actor = WidgetFactory.addNamedImage(exitGroup, MemoryGame.assetPath+"playbtn.png",
						MemoryGame.worldWidth * 0.375f,
						MemoryGame.worldHeight * 0.54f - i * (MemoryGame.worldWidth * 0.200f),
						MemoryGame.worldWidth * 0.25f, MemoryGame.worldWidth * 0.135f, 1f, true, Touchable.enabled, items[i],assets);
			
			
				// The label container is stored as user object, so the press animation can scale
				// button and label together.
				actor.setUserObject(WidgetFactory.addWrappedContainerLabel(exitGroup,
						items[i], MemoryGame.fontLarge,
						Color.WHITE, actor.getX()+actor.getWidth() * 0.38f,
						actor.getY()+actor.getHeight() * 0.56f, MemoryGame.worldWidth * 0.05f, true,
						Touchable.disabled,false,Align.top,""));			
			}
			
			exitGroup.addListener(new InputListener() {

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

					if (pointer == 0) {
						final Actor tapped = exitGroup.hit(x, y, true);
						if(tapped!=null && tapped.getName()!=null){
							exitGroup.setTouchable(Touchable.disabled);
							if(!MemoryGame.soundEnabled)MemoryGame.buttonSound.play();
							// The cast relies on every button above having a Container user
							// object.
							Container cont = (Container)tapped.getUserObject();
							if(cont!=null)cont.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1, 1, 0.1f)));
							tapped.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1, 1, 0.1f), Actions.run(new Runnable() {
								public void run() {
									// The dim is hidden for every choice, before any fade-out or
									// slide-out starts.
									dim.setVisible(false);
									if("yes".equalsIgnoreCase(tapped.getName())) {
										// Both stages fade to zero alpha over 0.25 s. The app
										// exits after the menu stage's fade, with busy cleared
										// first.
										MemoryGame.backgroundStage.addAction(Actions.sequence(Actions.alpha(0,0.25f)));
										stage.addAction(Actions.sequence(Actions.alpha(0,0.25f), Actions.run(new Runnable() {
											public void run() {
												busy=false;
												Gdx.app.exit();
											}
										})));
									}else{
										// The rate link opens only when a platform callback is
										// set; afterwards the dialog closes as it does for Not.
										if(MemoryGame.instance.platformCallback!=null && "rate".equalsIgnoreCase(tapped.getName()) ) {
											Gdx.net.openURI(MemoryGame.instance.platformCallback.getRateUrl());
										}
										
										exitGroup.addAction(Actions.sequence(Actions.moveTo(-MemoryGame.worldWidth*MemoryGame.uiScale, 0,0.51f,Interpolation.swingOut),Actions.run(new Runnable(){
											@Override
											public void run() {
												if(exitGroup!=null) {
													exitGroup.clear();
													exitGroup.remove();
													exitGroup = null;
												}
												// Like enabled, childrenOnly lets the menu buttons
												// receive hits again.
												menuGroup.setTouchable(Touchable.childrenOnly);
												busy=false;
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
			
			
			exitGroup.addAction(Actions.sequence(Actions.moveTo(0, 0,0.51f,Interpolation.swingOut),Actions.run(new Runnable(){
				@Override
				public void run() {
					dim.setVisible(true);
					exitGroup.setTouchable(Touchable.childrenOnly); // enable only when Exit Game Group shown
				}
			})));
	
		}
	}
	

	@Override
	public void resume() {
		paused = false;
		
	}
	

	@Override
	public void pause() {
		paused = true;
	}

	/**
	 * Each call adds a fresh set of widgets to menuGroup and background; only dispose() removes
	 * them. The method ends by routing input through this screen, then the stage.
	 */
	@Override
	public void show() {

		if( MemoryGame.instance.platformCallback!=null) MemoryGame.instance.platformCallback.setFlags(false,true);
		WidgetFactory.addImage(background,MemoryGame.assetPath +"bg2.jpg", 0, 0, MemoryGame.worldWidth, MemoryGame.worldHeight, 1f, 1f, true, Touchable.disabled,assets);
		WidgetFactory.addNamedImage(menuGroup,MemoryGame.assetPath +"title.png", MemoryGame.worldWidth * 0.05f,MemoryGame.worldHeight * 0.715f,MemoryGame.worldWidth*0.9f, MemoryGame.worldWidth*0.3f, 1, true, Touchable.disabled,"",assets);
		String[] items = { "Casual" , "Select" , "Sound" , "Exit" };
		Actor text;
		for (byte i = 0; i < items.length; i++) {
			final Actor actor = WidgetFactory.addNamedImage(menuGroup, MemoryGame.assetPath+"playbtn.png",
						MemoryGame.worldWidth * 0.325f,
						MemoryGame.worldHeight * 0.57f - i * (MemoryGame.worldWidth * 0.220f),
						MemoryGame.worldWidth * 0.35f, MemoryGame.worldWidth * 0.175f, 1f, true, Touchable.enabled, i==2 ? ( MemoryGame.soundEnabled ? "soff" :"son" ) : items[i],assets);
			
			if(i==2){
				text = WidgetFactory.addWrappedContainerLabel(menuGroup,
						"Sound", MemoryGame.fontLarge,
						 Color.WHITE, actor.getX()+actor.getWidth() * 0.4f,
						actor.getY()+actor.getHeight() * 0.56f, MemoryGame.worldWidth * 0.05f, true,
						Touchable.disabled,false,Align.top,"");
				if(MemoryGame.soundEnabled) {
					actor.setColor(Color.DARK_GRAY);
					((Container) text).getActor().setColor(Color.DARK_GRAY);
				}
			}else {
				text = WidgetFactory.addWrappedContainerLabel(menuGroup,
						items[i], MemoryGame.fontLarge,
						 Color.WHITE, actor.getX()+actor.getWidth() * 0.4f,
						actor.getY()+actor.getHeight() * 0.56f, MemoryGame.worldWidth * 0.05f, true,
						Touchable.disabled,false,Align.top,"");
			}
			// Each button keeps its label container, which the listener scales with it and the
			// sound branches recolour.
			actor.setUserObject(text);
		}
		
		
		// Disabled, so it only shows the hint count. Its label container, stored as user object,
		// is rewritten after a daily reward.
		final Actor hintButton = WidgetFactory.addNamedImage(menuGroup, MemoryGame.assetPath+"hintbtn.png",
				MemoryGame.worldWidth * 0.01f,
				MemoryGame.worldHeight * 0.64f,
				MemoryGame.worldWidth * 0.165f, MemoryGame.worldWidth * 0.165f, 1f, true, Touchable.disabled,null,assets);
		
		
		Actor hintCount = WidgetFactory.addWrappedContainerLabel(menuGroup,
				  "" + MemoryGame.hints, MemoryGame.fontSmall,
				 Color.WHITE, hintButton.getX()+hintButton.getWidth() * 0.33f,
				hintButton.getY()+hintButton.getHeight() * 0.165f, MemoryGame.worldWidth * 0.05f, true,
				Touchable.disabled,false,Align.top,"");
		
		hintButton.setUserObject(hintCount);
		
		// the daily reward is offered again 24 hours after the last claim
		if(System.currentTimeMillis()>=MemoryGame.dailyRewardTime+86400000L) {
			// Created only when the reward is due; the daily branch null-checks these fields for
			// that reason.
			dailyButton = WidgetFactory.addNamedImage(menuGroup, MemoryGame.assetPath+"playbtn.png",
					MemoryGame.worldWidth * 0.01f,
					MemoryGame.worldHeight * 0.40f,
							MemoryGame.worldWidth * 0.15f, MemoryGame.worldWidth * 0.1f, 1f, true, Touchable.enabled,"daily",assets);

			dailyLabel = WidgetFactory.addWrappedContainerLabel(menuGroup,
					 "Daily", MemoryGame.fontTiny,
					 Color.WHITE, dailyButton.getX()+dailyButton.getWidth() * 0.33f,
					dailyButton.getY()+dailyButton.getHeight() * 0.575f, MemoryGame.worldWidth * 0.05f, true,
					Touchable.disabled,false,Align.top,"");

			rewardLabel = WidgetFactory.addWrappedContainerLabel(menuGroup,
					"Reward", MemoryGame.fontTiny,
					Color.WHITE, dailyButton.getX()+dailyButton.getWidth() * 0.33f,
					dailyButton.getY()+dailyButton.getHeight() * 0.265f, MemoryGame.worldWidth * 0.05f, true,
					Touchable.disabled,false,Align.top,"");
		}
		
		// One listener serves every menu button. It disables menuGroup and sets busy on any named
		// hit, and each branch decides when to undo that. The disabled title image, though named
		// "", is never hit.
		menuGroup.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

				if (pointer == 0) {
					final Actor tapped = menuGroup.hit(x, y, true);
					if(tapped!=null && tapped.getName()!=null){
						busy = true;
						menuGroup.setTouchable(Touchable.disabled);
						if(!MemoryGame.soundEnabled)MemoryGame.buttonSound.play();
						
						if( MemoryGame.instance.platformCallback!=null) MemoryGame.instance.platformCallback.setFlags(false,true);
						Container cont = (Container)tapped.getUserObject();
						if(cont!=null)cont.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1, 1, 0.1f)));
						tapped.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1, 1, 0.1f), Actions.run(new Runnable() {
							public void run() {
											// The menu is enabled only for showBoardSelect to
											// disable it again. busy stays set until the overlay
											// closes or Play switches screens.
											if("casual".equalsIgnoreCase(tapped.getName())) {
												menuGroup.setTouchable(Touchable.enabled);
												showBoardSelect();
												
										}else if("select".equalsIgnoreCase(tapped.getName())){
											// Fades the stage out and swaps screens after a zero
											// delay. busy is not reset here; hide() clears it.
											stage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable(){
												@Override
												public void run() {
													MemoryGame.instance.setScreen(new LevelSelectScreen(stage,assets));
												}
											}),Actions.delay(0),Actions.fadeIn(0.35f)));
										}else if("soff".equalsIgnoreCase(tapped.getName())) {
											// Tapping "soff" clears soundEnabled and tints white,
											// and "son" does the reverse in gray. Both re-enable
											// the menu at once because no overlay follows.
											tapped.setName("son");
											tapped.setColor(Color.WHITE);
											((Container)tapped.getUserObject()).getActor().setColor(Color.WHITE);
											MemoryGame.soundEnabled = false;
											menuGroup.setTouchable(Touchable.enabled);
											busy = false;
										}else if("son".equalsIgnoreCase(tapped.getName())) {
											tapped.setName("soff");
											tapped.setColor(Color.GRAY);
											((Container)tapped.getUserObject()).getActor().setColor(Color.GRAY);
											MemoryGame.soundEnabled = true;
											menuGroup.setTouchable(Touchable.enabled);
											busy = false;
										}else if("exit".equalsIgnoreCase(tapped.getName())) {
											showExitDialog();
										}else if("daily".equalsIgnoreCase(tapped.getName())) {
											// Storing now hides the reward for the next 24 hours
											// on later show() calls.
											MemoryGame.dailyRewardTime =  System.currentTimeMillis();
											if(dailyButton !=null)dailyButton.setVisible(false);
											if(dailyLabel!=null)dailyLabel.setVisible(false);
											if(rewardLabel!=null)rewardLabel .setVisible(false);

											// nextInt(5) gives 0 to 4, so the reward is 4 to 8
											// hints; a draw of 2 gives 6.
											int hints = MemoryGame.random.nextInt(5)+4;
											MemoryGame.hints += hints;
											if(dailyButton !=null) {
												// The floating message needs the daily button's y.
												// The hint counter is updated only when the
												// message's 1 s rise ends, and then the message
												// removes itself.
												final Label label = WidgetFactory.addSquareLabel(menuGroup, "You got " + hints + " Hints",
														MemoryGame.fontSmall, Color.WHITE, MemoryGame.worldWidth * 0.1f, dailyButton.getY(),
														MemoryGame.worldWidth * 0.05f, Align.center, true, Touchable.disabled);

												label.addAction(Actions.sequence(Actions.moveBy(0, MemoryGame.worldHeight * 0.25f, 1), Actions.run(new Runnable() {
													@Override
													public void run() {
														if (hintButton != null)
															((Label) ((Container) hintButton.getUserObject()).getActor()).setText("" + MemoryGame.hints);
														if (label != null)
															label.remove();
													}
												})));
											}

											menuGroup.setTouchable(Touchable.childrenOnly);
											busy = false;
										}
									}
								})));
							}
						}
					return false;
					}
			});

		// Returning false from keyDown lets the stage receive the key after this screen. Catching
		// back stops Android's back button from leaving the app, so keyDown can open the dialog
		// instead.
		Gdx.input.setInputProcessor(new InputMultiplexer(this, this.stage));
		Gdx.input.setCatchBackKey(true);
	}
	/**
	 * The two-argument viewport update does not centre the camera, so the camera is put back on
	 * (360, 640) after every resize.
	 */
	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height);
		stage.getCamera().position.x = 360.0f;
		stage.getCamera().position.y = 640.0f;
		stage.getCamera().update();
	}
	
	/**
	 * Group.clear() drops each group's children, actions and listeners, and remove() detaches it.
	 * The fields keep their references, so exitGroup and boardGroup are not null afterwards.
	 */
	public void dispose() {
		if(menuGroup!=null) {
			menuGroup.clear();
			menuGroup.remove();
		}
		if(exitGroup!=null) {
			exitGroup.clear();
			exitGroup.remove();
		}
		if(boardGroup!=null) {
			boardGroup.clear();
			boardGroup.remove();
		}
		if(background!=null) {
			background.clear();
			background.remove();
		}
		
	}

	/**
	 * Stage.act() without arguments reads its own frame delta, so the delta parameter goes unused.
	 * While paused, actions freeze but each frame is still drawn.
	 */
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if(!paused) {
			MemoryGame.backgroundStage.act();
			stage.act();
		}
		// MemoryGame.backgroundStage holds the background group, so it is drawn first and stays behind this
		// screen's stage.
		MemoryGame.backgroundStage.draw();
		stage.draw();		
	}
	/**
	 * Android back and desktop escape both open the exit dialog, and only while busy is false.
	 * busy is set before the call, and returning false passes the key on to the stage.
	 */
	@Override
	public boolean keyDown(int keyCode) {
		if((keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE )&& !busy){
			busy = true;
			System.out.println(" back has been pressed ");
			showExitDialog();
		}
		return false;
	}
}
