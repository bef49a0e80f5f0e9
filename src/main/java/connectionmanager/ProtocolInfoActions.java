package connectionmanager;

import upnp.Action;
import upnp.Argument;
import upnp.Device;
import upnp.Service;
import upnp.ServiceType;

import java.util.ArrayList;
import java.util.List;

/**
 * A summary of ConnectionManager service actions.
 * 
 */
public final class ProtocolInfoActions {

	private static ServiceType serviceType = ServiceType.CONNECTION_MANAGER;

	/**
	 * Retrieves the protocol infos of the device.
	 * 
	 * @param controlPoint
	 *            The control point of the device
	 * 
	 * @return The response action, holding the protocol infos the device is
	 *         capable of transmitting/receiving as a source/sink.
	 */
	public static Action getProtocolInfo(Device controlPoint) {
		// GetProtocolInfo takes no input arguments, so the list stays empty. A Fault response is
		// not checked here and is returned to the caller as is.
		List<Argument> arguments = new ArrayList<Argument>();
		Action action = new Action("GetProtocolInfo", arguments);
		Service service = controlPoint.getService(serviceType);
		Action responseAction = service.sendAction(action, controlPoint.getUrlBase());
		return responseAction;
	}

}
