package app.upnp.client.didl;

import app.ActionArgument;
import app.ArgumentDirection;
import app.ServiceControl;
import app.ServiceType;
import app.SoapAction;
import app.UpnpException;
import app.device.BrowseFlag;
import app.device.MediaServer;
import app.ssdp.PagedList;

import java.util.ArrayList;

/**
 * Provides static methods implementing UPnP AV ContentDirectory:V1 actions.
 * 
 */
public final class ContentDirectoryActions {

	private static ServiceType serviceType = ServiceType.CONTENT_DIRECTORY;

	/**
	 * For ContentDirectory:V1:Browse
	 */
	public static PagedList browseRequest(MediaServer service, String objectId, BrowseFlag browseFlag, String filter,
			int startingIndex, int requestCount, String sortCriteria) {
		// The arguments are added in the order the Browse action lists them.
		ArrayList<ActionArgument> arguments = new ArrayList<ActionArgument>();
		arguments.add(ActionArgument.create("ObjectID", ArgumentDirection.IN, objectId));
		// The enum constant's name is sent as is, so the constants must be spelled exactly as the
		// server expects the flag values.
		arguments.add(ActionArgument.create("BrowseFlag", ArgumentDirection.IN, browseFlag.name()));
		arguments.add(ActionArgument.create("Filter", ArgumentDirection.IN, filter));
		arguments.add(ActionArgument.create("StartingIndex", ArgumentDirection.IN, startingIndex));
		arguments.add(ActionArgument.create("RequestedCount", ArgumentDirection.IN, requestCount));
		arguments.add(ActionArgument.create("SortCriteria", ArgumentDirection.IN, sortCriteria));

		SoapAction action = new SoapAction("Browse", arguments);

		ServiceControl control = service.getService(serviceType);
		// The call goes to the ContentDirectory control of this server, resolved against its base
		// URL.
		SoapAction response = control.invoke(action, service.getBaseUrl());

		// The server's UDN is stamped on every parsed item.
		return BrowseResponseParser.parseBrowse(response, service.getUdn());
	}

	/**
	 * The raw response is returned unparsed; callers read its arguments themselves.
	 */
	public static SoapAction getSearchCapabilities(MediaServer service) {
		ArrayList<ActionArgument> arguments = new ArrayList<ActionArgument>();
		SoapAction action = new SoapAction("GetSearchCapabilities", arguments);

		ServiceControl control = service.getService(serviceType);
		SoapAction response = control.invoke(action, service.getBaseUrl());

		return response;
	}

	public static SoapAction getSortCapabilities(MediaServer service) {
		ArrayList<ActionArgument> arguments = new ArrayList<ActionArgument>();
		SoapAction action = new SoapAction("GetSortCapabilities", arguments);

		ServiceControl control = service.getService(serviceType);
		SoapAction response = control.invoke(action, service.getBaseUrl());

		return response;
	}

	/**
	 * For ContentDirectory:V1:Search
	 */
	public static PagedList searchRequest(MediaServer service, String containerId, String searchCriteria, String filter,
			int startingIndex, int requestedCount, String sortCriteria) {
		ArrayList<ActionArgument> arguments = new ArrayList<ActionArgument>();
		arguments.add(ActionArgument.create("ContainerID", ArgumentDirection.IN, containerId));
		arguments.add(ActionArgument.create("SearchCriteria", ArgumentDirection.IN, searchCriteria));
		arguments.add(ActionArgument.create("Filter", ArgumentDirection.IN, filter));
		arguments.add(ActionArgument.create("StartingIndex", ArgumentDirection.IN, startingIndex));
		arguments.add(ActionArgument.create("RequestedCount", ArgumentDirection.IN, requestedCount));
		arguments.add(ActionArgument.create("SortCriteria", ArgumentDirection.IN, sortCriteria));

		SoapAction action = new SoapAction("Search", arguments);

		ServiceControl control = service.getService(serviceType);
		SoapAction response = control.invoke(action, service.getBaseUrl());
		// A Search response without a Result argument throws UpnpException -100 here. Browse has
		// no such check and instead yields an empty page from parseBrowse.
		if (response.getArgument("Result") == null) {
			throw UpnpException.create(-100, "UnknownError");
		}

		return BrowseResponseParser.parseBrowse(response, service.getUdn());
	}
}
