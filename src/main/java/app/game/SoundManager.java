package app.game;

/**
 * Interface to platform-specific functionalities. Each platform hands its own implementation to
 * the MemoryGame constructor, which may also be given null.
 */
public interface SoundManager {

	/**
	 * Called when the game starts and whenever a screen is shown, always with (false, true).
	 */
	void setFlags(boolean first, boolean second);

	/**
	 * The page that "Rate" in the exit dialog opens.
	 */
	String getRateUrl();

	/**
	 * Called on about one level clear in three.
	 */
	void onLevelCleared();
}
