package upnp;

import app.UpnpException;
import app.UpnpUtils;

/**
 * Turns a SOAP Fault answer into the exception to throw.
 * 
 */
public final class SoapFaults {

	/**
	 * @param faultCode
	 *            The UPnP error code; one that is not a number gives -100.
	 * @param detail
	 *            The error description.
	 */
	public static UpnpException toException(String faultCode, String detail) {
		return UpnpException.create(UpnpUtils.parseInt(faultCode, -100), detail);
	}

}
