package app.media;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A upnp:albumArtURI with its DLNA profile ID, which may be null.
 * 
 */
@Getter
@AllArgsConstructor
public class AlbumArt {

	private String profileId;
	private String value;

}
