package app.device;

/**
 * The BrowseFlag of ContentDirectory:V1:Browse. The name is sent as is.
 * 
 */
public enum BrowseFlag {

	BrowseMetadata, BrowseDirectChildren

}
