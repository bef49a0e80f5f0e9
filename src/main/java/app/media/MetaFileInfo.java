package app.media;

/**
 * The dlna:MetaFileInfo of an item.
 * 
 */
public class MetaFileInfo {

	public String type;
	public String value;

	public MetaFileInfo() {
	}

	public MetaFileInfo(String type, String value) {
		this.type = type;
		this.value = value;
	}

}
