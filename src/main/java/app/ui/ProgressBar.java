package app.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Horizontal bar that shows its fill texture from the left edge. getWidth() is the full width
 * given to the constructor; setFill sets how much of it is filled.
 */
public class ProgressBar extends Group {
	private final Image fill;

	/**
	 * Creates an empty bar and adds it to parent.
	 */
	public ProgressBar(Group parent, Texture texture, float x, float y, float width, float height) {
		setBounds(x, y, width, height);
		setTouchable(Touchable.disabled);
		fill = new Image(texture);
		fill.setSize(0, height);
		addActor(fill);
		parent.addActor(this);
	}

	/**
	 * Shows the fill texture width units wide, with the bar's bottom at y.
	 */
	public void setFill(float width, float y) {
		fill.setWidth(width);
		setY(y);
	}
}
