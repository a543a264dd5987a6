abstract class GameBase {

	/**
	 * To handle MIDP-specific calls
	 */
	public static GameView platform;

	/**
	 * To handle the graphics.
	 */
	public static Canvas graphics;

	/**
	 * Manages access to stored data.
	 */
	public static SaveSlot device;

	/**
	 * Manages sound.
	 */
	public static SoundManager sounds;

	static boolean demoEnabled = false;
	/**
	 * -1 until initGame reads the demo properties, and it sets them only when the demo is enabled.
	 */
	static int demoTimeLimit = -1;
	static int demoGameLimit = -1;
	static long startTime;
	static String demoUrl;
	static boolean upsellEnabled = false;
	static String upsellUrl;
}
