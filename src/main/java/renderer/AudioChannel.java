package renderer;

/**
 * Available audio channels.
 * 
 */
public enum AudioChannel {

	/** Master channel. */
	Master

}
