package app.media;

/**
 * The kind of a browsed object or resource.
 * 
 */
public enum MediaType {

	CONTAINER, AUDIO, VIDEO, IMAGE, UNKNOWN

}
