/*
 * Holds one DIDL-Lite container or item as a mutable bean, with Lombok generating a getter and
 * setter for every field. Most metadata stays the text that was read, while resources, artists and
 * album art are lists, and getResource picks the first resource.
 */
package app.media;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A container or item of a ContentDirectory, as read from DIDL-Lite.
 * 
 */
@Getter
@Setter
public class MediaObject {

	/**
	 * CONTAINER for a container element; for an item, ParsingTest shows the upnp:class deciding
	 * first and the resource's MIME type when no class is given.
	 */
	private MediaType mediaType;
	private String id;
	private String parentId;
	private String refId;
	/**
	 * Kept as the attribute text, "1" or "0" in the tests.
	 */
	private String restricted;
	private String title;
	private String upnpClass;
	private int childCount;
	private String udn;
	private String objectUpdateId;
	private List<Resource> resources;
	private List<Artist> artists;
	private List<AlbumArt> albumArtUris;
	private String album;
	private String genre;
	private String creator;
	private String actor;
	private String author;
	private String publisher;
	private String date;
	private String recordedDate;
	private String toc;
	private String originalTrackNumber;
	private String dcmInfo;
	/**
	 * Read from the BM entry of sec:dcmInfo, 42 for BM=42 in ParsingTest.
	 */
	private long bookmark;
	private MetaFileInfo metaFileInfo;
	private String metaFileType;
	private int preference;
	private int playCount;
	private String lastPlayTime;
	private String modificationDate;
	private String gpsLongitude;
	private String gpsLatitude;
	private String fValue;
	private String exposureTime;
	private String iso;
	private String model;
	private String captionInfo;
	private String captionInfoEx;
	private String captionInfoExType;

	/**
	 * The first resource, or null.
	 */
	public Resource getResource() {
		// Returns null for both a null and an empty list, so callers check for null, as
		// Example.print does.
		return resources == null || resources.isEmpty() ? null : resources.get(0);
	}

}
