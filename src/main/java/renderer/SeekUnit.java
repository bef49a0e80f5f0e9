package renderer;

/**
 * Unit for seeking in media.
 * 
 */
public enum SeekUnit {

	/**
	 * Seek sends name() as the Unit value, so renaming a constant changes what is sent.
	 */
	REL_TIME, ABS_COUNT

}
