/*
 * Builds ContentDirectory actions from ordered IN arguments and sends each one to the server's
 * content directory service at the device URL base. It then either returns the raw response or
 * hands it to BrowseResponseParser together with the server UDN. The methods share only the static
 * service type and keep no other state.
 */
package app.upnp.client.didl;

import upnp.Argument;
import upnp.Direction;
import upnp.Service;
import upnp.ServiceType;
import upnp.Action;
import app.UpnpException;
import app.device.BrowseFlag;
import upnp.Device;
import app.ssdp.PagedList;

import java.util.ArrayList;

/**
 * Provides static methods implementing UPnP AV ContentDirectory:V1 actions.
 * 
 */
public final class ContentDirectoryActions {

	/**
	 * Every action below is sent to the service the device returns for this type.
	 */
	private static ServiceType serviceType = ServiceType.CONTENT_DIRECTORY;

	/**
	 * For ContentDirectory:V1:Browse
	 */
	public static PagedList browseRequest(Device server, String objectId, BrowseFlag browseFlag, String filter,
			int startingIndex, int requestCount, String sortCriteria) {
		ArrayList<Argument> arguments = new ArrayList<Argument>();
		// The arguments are kept in the order the Browse action declares them.
		arguments.add(Argument.create("ObjectID", Direction.IN, objectId));
		// The browse flag is sent as the enum constant's name, exactly as it is spelled.
		arguments.add(Argument.create("BrowseFlag", Direction.IN, browseFlag.name()));
		arguments.add(Argument.create("Filter", Direction.IN, filter));
		arguments.add(Argument.create("StartingIndex", Direction.IN, startingIndex));
		arguments.add(Argument.create("RequestedCount", Direction.IN, requestCount));
		arguments.add(Argument.create("SortCriteria", Direction.IN, sortCriteria));

		Action action = new Action("Browse", arguments);

		Service control = server.getService(serviceType);
		Action response = control.sendAction(action, server.getUrlBase());

		// The server UDN is stamped onto each parsed item, so each item records which server it
		// came from.
		return BrowseResponseParser.parseBrowse(response, server.getUdn());
	}

	/**
	 * Sends an action with no arguments and returns the response Action unparsed, leaving the
	 * caller to read its arguments; getSortCapabilities works the same way.
	 */
	public static Action getSearchCapabilities(Device server) {
		ArrayList<Argument> arguments = new ArrayList<Argument>();
		Action action = new Action("GetSearchCapabilities", arguments);

		Service control = server.getService(serviceType);
		Action response = control.sendAction(action, server.getUrlBase());

		return response;
	}

	public static Action getSortCapabilities(Device server) {
		ArrayList<Argument> arguments = new ArrayList<Argument>();
		Action action = new Action("GetSortCapabilities", arguments);

		Service control = server.getService(serviceType);
		Action response = control.sendAction(action, server.getUrlBase());

		return response;
	}

	/**
	 * For ContentDirectory:V1:Search
	 */
	public static PagedList searchRequest(Device server, String containerId, String searchCriteria, String filter,
			int startingIndex, int requestedCount, String sortCriteria) {
		ArrayList<Argument> arguments = new ArrayList<Argument>();
		arguments.add(Argument.create("ContainerID", Direction.IN, containerId));
		arguments.add(Argument.create("SearchCriteria", Direction.IN, searchCriteria));
		arguments.add(Argument.create("Filter", Direction.IN, filter));
		arguments.add(Argument.create("StartingIndex", Direction.IN, startingIndex));
		arguments.add(Argument.create("RequestedCount", Direction.IN, requestedCount));
		arguments.add(Argument.create("SortCriteria", Direction.IN, sortCriteria));

		Action action = new Action("Search", arguments);

		Service control = server.getService(serviceType);
		Action response = control.sendAction(action, server.getUrlBase());
		// A response with no Result argument is turned into an UpnpException with code -100 before
		// any parsing is attempted.
		if (response.getArgument("Result") == null) {
			throw UpnpException.create(-100, "UnknownError");
		}

		return BrowseResponseParser.parseBrowse(response, server.getUdn());
	}
}
