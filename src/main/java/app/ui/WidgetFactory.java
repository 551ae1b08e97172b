/*
 * Static helpers that build scene2d actors for the game's screens. Image helpers fetch an already
 * loaded texture from the given AssetManager and switch it to linear filtering. They then set
 * position, size, a centred origin, scale, visibility and touchability, add the actor to the group
 * and return it. Label helpers build a fresh LabelStyle from a font and colour in the same way.
 * createFont reads a .fnt file directly rather than through the AssetManager.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.assets.AssetManager;

/**
 * Factory class for creating and configuring LibGDX UI widgets
 * Centralizes widget creation logic
 */
public class WidgetFactory {

	/**
	 * Loads a texture and sets linear filtering
	 */
	public static Texture loadTexture(String asset, AssetManager loader) {
		// AssetManager.get throws if the asset has not finished loading, so callers must finish
		// loading before building widgets. The same Texture instance is shared by every actor that
		// uses this path.
		Texture texture = loader.get(asset, Texture.class);
		// Setting the filter changes the shared texture, so every actor drawing it is smoothed
		// when scaled, not only the one being built.
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return texture;
	}

	/**
	 * Creates a bitmap font and sets the filter
	 */
	public static BitmapFont createFont(String fntPath, float scale) {
		BitmapFont font = new BitmapFont(Gdx.files.internal(fntPath));
		// Scale multiplies glyph size uniformly; for example 1.332 draws each glyph about a third
		// larger than in the .fnt file.
		font.getData().setScale(scale, scale);
		// The font's page texture is filtered linearly so scaled glyphs are smoothed instead of
		// blocky.
		font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return font;
	}

	/**
	 * Adds an Image to a Group with given properties
	 */
	public static Image addImage(Group group, String assetPath, float x, float y, float width, float height, float scaleX, float scaleY,
								 boolean visible, Touchable touchable, AssetManager loader) {
		Image image = new Image(loadTexture(assetPath, loader));
		image.setPosition(x, y);
		image.setSize(width, height);
		// The origin is taken from the size just set, so a 200 × 100 image gets origin (100, 50).
		// Scaling and later scale actions then pivot about its centre rather than its bottom-left
		// corner.
		image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
		// Unlike the other image helpers, this one takes separate x and y scale factors.
		image.setScale(scaleX, scaleY);
		image.setVisible(visible);
		image.setTouchable(touchable);
		group.addActor(image);
		return image;
	}

	/**
	 * Adds an Image to a Group with given properties
	 */
	public static Image addNamedImage(Group group, String assetPath, float x, float y, float width, float height, float scaleXY,
									  boolean visible, Touchable touchable, String name, AssetManager loader) {
		Image image = new Image(loadTexture(assetPath, loader));
		image.setPosition(x, y);
		image.setSize(width, height);
		image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
		// One factor is applied to both axes, so the image's aspect set by width and height is
		// kept.
		image.setScale(scaleXY, scaleXY);
		image.setVisible(visible);
		image.setTouchable(touchable);
		image.setName(name);
		group.addActor(image);
		return image;
	}

	/**
	 * Adds an Image to a Group with given properties
	 */
	public static Image addScaledImage(Group group, String assetPath, float x, float y, float width, float height, float scaleXY,
									   boolean visible, Touchable touchable, AssetManager loader) {
		Image image = new Image(loadTexture(assetPath, loader));
		image.setPosition(x, y);
		image.setSize(width, height);
		image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
		image.setScale(scaleXY, scaleXY);
		image.setVisible(visible);
		image.setTouchable(touchable);
		group.addActor(image);
		return image;
	}

	/**
	 * Adds an Image to a Group with given properties
	 */
	public static Image addColoredNamedImage(Group group, String assetPath, Color color, float x, float y, float width, float height,
											 float scaleXY, boolean visible, Touchable touchable, String name, AssetManager loader) {
		Image image = new Image(loadTexture(assetPath, loader));
		image.setPosition(x, y);
		image.setSize(width, height);
		image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
		image.setScale(scaleXY, scaleXY);
		image.setVisible(visible);
		image.setTouchable(touchable);
		// The colour tints the texture when drawn, multiplying its pixels by this colour and
		// alpha.
		image.setColor(color);
		image.setName(name);
		group.addActor(image);
		return image;
	}

	/**
	 * Adds an Image to a Group with given properties
	 */
	public static Image addColoredImage(Group group, String assetPath, Color color, float x, float y, float width, float height, float scaleXY,
										boolean visible, Touchable touchable, AssetManager loader, String name) {
		// Same as addColoredNamedImage except the name comes last in the parameter list, so
		// arguments must follow this order.
		Image image = new Image(loadTexture(assetPath, loader));
		image.setPosition(x, y);
		image.setSize(width, height);
		image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
		image.setScale(scaleXY, scaleXY);
		image.setVisible(visible);
		image.setTouchable(touchable);
		image.setColor(color);
		image.setName(name);
		group.addActor(image);
		return image;
	}

	/**
	 * Adds a Label to a Group with given properties
	 */
	public static Label addLabel(Group group, String text, BitmapFont font, Color color, float x, float y, float width, float height,
								 boolean visible, Touchable touchable, boolean wrap, int align) {
		// Each label gets its own style object, so changing one label's style colour does not
		// affect others built from the same font.
		Label.LabelStyle style = new Label.LabelStyle(font, color);
		Label label = new Label(text, style);
		label.setPosition(x, y);
		label.setSize(width, height);
		label.setOrigin(label.getWidth() / 2, label.getHeight() / 2);
		label.setVisible(visible);
		label.setTouchable(touchable);
		label.setWrap(wrap);
		label.setAlignment(align);
		group.addActor(label);
		return label;
	}

	/**
	 * Adds a Label with equal width and height to a Group
	 */
	public static Label addSquareLabel(Group group, String text, BitmapFont font, Color color, float x, float y, float size, int align,
									   boolean visible, Touchable touchable) {
		Label.LabelStyle style = new Label.LabelStyle(font, color);
		Label label = new Label(text, style);
		label.setPosition(x, y);
		label.setSize(size, size);
		label.setOrigin(label.getWidth() / 2, label.getHeight() / 2);
		label.setAlignment(align);
		label.setVisible(visible);
		label.setTouchable(touchable);
		group.addActor(label);
		return label;
	}

	/**
	 * Adds a Label wrapped in a square, transformable Container to a Group
	 */
	public static Container<Label> addWrappedContainerLabel(Group group, String text, BitmapFont font, Color color, float x, float y, float size,
															boolean visible, Touchable touchable, boolean wrap, int align, String name) {
		Label.LabelStyle style = new Label.LabelStyle(font, color);
		Label label = new Label(text, style);
		Container<Label> container = new Container<>(label);
		// Transform mode makes the container apply its own scale and rotation to the label it
		// holds, which a plain label does not do.
		container.setTransform(true);
		container.setPosition(x, y);
		container.setSize(size, size);
		// The origin is the centre of the size-by-size square, so scaling pulls the label evenly
		// towards the middle.
		container.setOrigin(container.getWidth() / 2, container.getHeight() / 2);
		container.setVisible(visible);
		container.setTouchable(touchable);
		// Wrap and alignment are set on the inner label, so text wraps to the label's own width.
		label.setWrap(wrap);
		label.setAlignment(align);
		label.setName(name);
		group.addActor(container);
		return container;
	}

	/**
	 * Adds a CardImage to a Group with given properties
	 */
	public static CardImage addCardButton(Group group, String assetPath, int row, int col, int cardId, float x, float y, float width,
										  float height, float scale, boolean visible, Touchable touchable, String name, AssetManager loader) {
		// Row, column and id travel with the actor, so touch handlers can read them straight from
		// the card.
		CardImage card = new CardImage(loadLinearTexture(assetPath, loader), row, col, cardId);
		card.setSize(width, height);
		card.setScale(scale);
		// The origin is computed from the width and height set above, not the scaled size, so it
		// stays the card's centre whatever the scale.
		card.setOrigin(card.getWidth() / 2, card.getHeight() / 2);
		card.setPosition(x, y);
		card.setVisible(visible);
		card.setTouchable(touchable);
		card.setName(name);
		group.addActor(card);
		return card;
	}

	/**
	 * Loads a texture and sets linear filtering
	 */
	public static Texture loadLinearTexture(String path, AssetManager loader) {
		// Works the same as loadTexture, requiring the path to be loaded already and changing the
		// filter on the shared texture.
		Texture texture = loader.get(path, Texture.class);
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return texture;
	}
}
