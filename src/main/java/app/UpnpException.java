package app;

/**
 * A UPnP error: the error code and description that a device answered.
 * 
 */
public class UpnpException extends RuntimeException {

	private final int code;

	private UpnpException(int code, String description) {
		super(description);
		this.code = code;
	}

	public static UpnpException create(int code, String description) {
		return new UpnpException(code, description);
	}

	public int getCode() {
		return code;
	}

}
