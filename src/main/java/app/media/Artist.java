package app.media;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A upnp:artist with its role, which may be null.
 * 
 */
@Getter
@AllArgsConstructor
public class Artist {

	private String role;
	private String value;

}
