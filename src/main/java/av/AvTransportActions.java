package av;

import upnp.Action;
import upnp.Argument;
import upnp.Direction;
import upnp.Service;
import upnp.ServiceType;
import upnp.SoapFaults;
import upnp.Device;
import renderer.SeekUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * A summary of AvTransport service actions.
 * 
 */
public final class AvTransportActions {

    /**
     * Every action here is sent to the AVTransport service of the control point, so that service
     * must be present.
     */
    private static ServiceType serviceType = ServiceType.AV_TRANSPORT;

    /**
     * Retrieves information about the current media (e.g. a track a playlist or
     * a stream).
     * 
     * @param controlPoint
     *            The control point of the device
     * @param instance
     *            The ID of the requested instance (instance 0 is always sent).
     * @return The response action.
     */
    public static Action getMediaInfo(final Device controlPoint, final int instance) {
        // Each action below follows the same steps. It adds the IN arguments in the order the
        // action declares them, sends them to the URL base, and turns a Fault response into an
        // exception.
        List<Argument> arguments = new ArrayList<Argument>();
        // This stays fixed at 0 instead of using instance, so only instance 0 of a renderer is
        // ever addressed.
        int instanceId = 0;
        arguments.add(Argument.create("InstanceID", Direction.IN, instanceId));
        Action action = new Action("GetMediaInfo", arguments);
        Service service = controlPoint.getService(serviceType);
        Action responseAction = service.sendAction(action, controlPoint.getUrlBase());
        // The name is compared ignoring case. The Fault response must carry both FaultCode and
        // detail, because both are read to build the exception.
        if (responseAction.getName().equalsIgnoreCase("Fault")) {
            throw SoapFaults.toException(responseAction.getArgument("FaultCode").getValue(),
                    responseAction.getArgument("detail").getValue());
        }
        return responseAction;
    }

    /**
     * Retrieves the current position of the transport.
     * 
     * @param controlPoint
     *            The control point of the device
     * @param instance
     *            The ID of the requested instance (instance 0 is always sent).
     * @return The response action.
     */
    public static Action getPositionInfo(final Device controlPoint, final int instance) {
        // Same request shape as getMediaInfo. Only the action name differs.
        List<Argument> arguments = new ArrayList<Argument>();
        int instanceId = 0;
        arguments.add(Argument.create("InstanceID", Direction.IN, instanceId));
        Action action = new Action("GetPositionInfo", arguments);
        Service service = controlPoint.getService(serviceType);
        Action responseAction = service.sendAction(action, controlPoint.getUrlBase());
        // A Fault is thrown instead of being returned, so a returned action always holds a normal
        // response.
        if (responseAction.getName().equalsIgnoreCase("Fault")) {
            throw SoapFaults.toException(responseAction.getArgument("FaultCode").getValue(),
                    responseAction.getArgument("detail").getValue());
        }
        return responseAction;
    }

    /**
     * Retrieves the current transport status.
     * 
     * @param controlPoint
     *            The control point of the device
     * @param instance
     *            The ID of the requested instance (instance 0 is always sent).
     * @return The response action.
     */
    public static Action getTransportInfo(final Device controlPoint, final int instance) {
        // Same request shape as getMediaInfo. Only the action name differs.
        List<Argument> arguments = new ArrayList<Argument>();
        int instanceId = 0;
        arguments.add(Argument.create("InstanceID", Direction.IN, instanceId));
        Action action = new Action("GetTransportInfo", arguments);
        Service service = controlPoint.getService(serviceType);
        Action responseAction = service.sendAction(action, controlPoint.getUrlBase());
        if (responseAction.getName().equalsIgnoreCase("Fault")) {
            throw SoapFaults.toException(responseAction.getArgument("FaultCode").getValue(),
                    responseAction.getArgument("detail").getValue());
        }
        return responseAction;
    }

    /**
     * Pauses media transport.
     * 
     * @param controlPoint
     *            The control point of the device
     * @param instance
     *            The ID of the requested instance (instance 0 is always sent).
     * @return The response action.
     */
    public static Action pause(final Device controlPoint, final int instance) {
        // Same request shape as getMediaInfo. Pausing a renderer that cannot pause comes back as a
        // Fault and is thrown.
        List<Argument> arguments = new ArrayList<Argument>();
        int instanceId = 0;
        arguments.add(Argument.create("InstanceID", Direction.IN, instanceId));
        Action action = new Action("Pause", arguments);
        Service service = controlPoint.getService(serviceType);
        Action responseAction = service.sendAction(action, controlPoint.getUrlBase());
        if (responseAction.getName().equalsIgnoreCase("Fault")) {
            throw SoapFaults.toException(responseAction.getArgument("FaultCode").getValue(),
                    responseAction.getArgument("detail").getValue());
        }
        return responseAction;
    }

    /**
     * Plays media transport.
     * 
     * @param controlPoint
     *            The control point of the device
     * @param instance
     *            The ID of the requested instance (instance 0 is always sent).
     * @param speed
     *            Requested speed (the default speed "1" is always sent).
     * @return The response action.
     */
    public static Action play(final Device controlPoint, final int instance,
            final int speed) {
        List<Argument> arguments = new ArrayList<Argument>();
        int instanceId = 0;
        arguments.add(Argument.create("InstanceID", Direction.IN, instanceId));
        // Speed follows InstanceID, matching the argument order of Play. It is passed as the int
        // 1, not as a string, whatever speed holds.
        arguments.add(Argument.create("Speed", Direction.IN, 1));
        Action action = new Action("Play", arguments);
        Service service = controlPoint.getService(serviceType);
        Action responseAction = service.sendAction(action, controlPoint.getUrlBase());
        if (responseAction.getName().equalsIgnoreCase("Fault")) {
            throw SoapFaults.toException(responseAction.getArgument("FaultCode").getValue(),
                    responseAction.getArgument("detail").getValue());
        }
        return responseAction;
    }

    /**
     * Seeks media transport.
     * 
     * @param controlPoint
     *            The control point of the device
     * @param instance
     *            The ID of the requested instance (instance 0 is always sent).
     * @param unit
     *            The type of seek.
     * @param target
     *            The target for the seek operation.
     * @return The response action.
     */
    public static Action seek(final Device controlPoint, final int instance,
            final SeekUnit unit, final String target) {
        List<Argument> arguments = new ArrayList<Argument>();
        int instanceId = 0;
        arguments.add(Argument.create("InstanceID", Direction.IN, instanceId));
        // unit.name() sends REL_TIME or ABS_COUNT, and a null unit throws before anything is sent.
        // The target is passed on unchecked, so its format must suit the unit, for example 0:01:30
        // for REL_TIME.
        arguments.add(Argument.create("Unit", Direction.IN, unit.name()));
        arguments.add(Argument.create("Target", Direction.IN, target));
        Action action = new Action("Seek", arguments);
        Service service = controlPoint.getService(serviceType);
        Action responseAction = service.sendAction(action, controlPoint.getUrlBase());
        if (responseAction.getName().equalsIgnoreCase("Fault")) {
            throw SoapFaults.toException(responseAction.getArgument("FaultCode").getValue(),
                    responseAction.getArgument("detail").getValue());
        }
        return responseAction;
    }

    /**
     * Activates a certain transport.
     * 
     * @param controlPoint
     *            The control point of the device
     * @param instance
     *            The ID of the requested instance (instance 0 is always sent).
     * @param resourceURI
     *            The URI of the media resource.
     * @param resourceMetaData
     *            The media resource metadata.
     * @return The response action.
     */
    public static Action setAVTransportURI(final Device controlPoint, final int instance,
            final String resourceURI, final String resourceMetaData) {
        List<Argument> arguments = new ArrayList<Argument>();
        int instanceId = 0;
        arguments.add(Argument.create("InstanceID", Direction.IN, instanceId));
        // The URI and the metadata are sent as given, with no checks. An empty metadata string is
        // passed on as is.
        arguments.add(Argument.create("CurrentURI", Direction.IN, resourceURI));
        arguments.add(Argument.create("CurrentURIMetaData", Direction.IN,
                resourceMetaData));
        Action action = new Action("SetAVTransportURI", arguments);
        Service service = controlPoint.getService(serviceType);
        Action responseAction = service.sendAction(action, controlPoint.getUrlBase());
        if (responseAction.getName().equalsIgnoreCase("Fault")) {
            throw SoapFaults.toException(responseAction.getArgument("FaultCode").getValue(),
                    responseAction.getArgument("detail").getValue());
        }
        return responseAction;
    }

    /**
     * Stops media transport.
     * 
     * @param controlPoint
     *            The control point of the device
     * @param instance
     *            The ID of the requested instance (instance 0 is always sent).
     * @return The response action.
     */
    public static Action stop(final Device controlPoint, final int instance) {
        List<Argument> arguments = new ArrayList<Argument>();
        int instanceId = 0;
        arguments.add(Argument.create("InstanceID", Direction.IN, instanceId));
        // Same request shape as getMediaInfo. Only the action name differs.
        Action action = new Action("Stop", arguments);
        Service service = controlPoint.getService(serviceType);
        Action responseAction = service.sendAction(action, controlPoint.getUrlBase());
        if (responseAction.getName().equalsIgnoreCase("Fault")) {
            throw SoapFaults.toException(responseAction.getArgument("FaultCode").getValue(),
                    responseAction.getArgument("detail").getValue());
        }
        return responseAction;

    }

}
