package app.media;

import lombok.Getter;
import lombok.Setter;

/**
 * A res element of an item: where and in which format the content can be had.
 * 
 */
@Getter
@Setter
public class Resource {

	private String url;
	private String protocolInfo;
	private String mimeType;
	private MediaType mediaType;
	private String size;
	/** Milliseconds. */
	private long duration;
	private String bitrate;
	private String sampleFrequency;
	private String bitsPerSample;
	private String nrAudioChannels;
	private String codec;
	private String audioCodec;
	private String videoCodec;
	private String resolution;

}
