package upnp;

/**
 * The direction of an action argument.
 * 
 */
public enum Direction {

	IN, OUT

}
