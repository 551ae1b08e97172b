package app.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.graphics.Texture;

/**
 * Custom Image class that stores metadata about a card in the game.
 */
public class CardImage extends Image {
	/**
	 * These fields are public and unchecked. The constructor accepts any values, and any code may
	 * change them later.
	 */
	public int row;
	public int column;
	public int cardId;

	/**
	 * Creates a new CardImage with the given texture and metadata
	 *
	 * @param texture The texture to display for this card
	 * @param row     Row value for this card
	 * @param column  Column value for this card
	 * @param cardId  Identifier for this card
	 */
	public CardImage(Texture texture, int row, int column, int cardId) {
		super(texture);
		this.row = row;
		this.column = column;
		this.cardId = cardId;
	}
}
