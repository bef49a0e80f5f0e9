package av;

import upnp.Action;
import upnp.Argument;
import upnp.Direction;
import upnp.Service;
import upnp.ServiceType;
import upnp.SoapFaults;
import upnp.Device;
import renderer.AudioChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * A summary of RenderingControl service actions.
 * 
 */
public final class RenderingControlActions {

    /**
     * Every action here is sent to the RenderingControl service of the control point, so that
     * service must be present.
     */
    private static ServiceType serviceType = ServiceType.RENDERING_CONTROL;

    /**
     * Retrieves the current mute status.
     * 
     * @param controlPoint
     *            The control point of the device
     * @param instance
     *            The ID of the requested instance (instance 0 is always sent).
     * @return The response action.
     */
    public static Action getMute(final Device controlPoint, final int instance,
            final AudioChannel channel) {

        // Unlike setMute and setVolume, this method returns a Fault response instead of throwing
        // it. Callers must check the response name themselves.
        List<Argument> arguments = new ArrayList<Argument>();
        // Add the instance
        arguments.add(Argument.create("InstanceID", Direction.IN, 0));
        // Add the channel
        arguments.add(Argument.create("Channel", Direction.IN,
                channel.name()));
        Action action = new Action("GetMute", arguments);

        // channel.name() above sends "Master". A null channel throws before any request is sent.
        Service service = controlPoint.getService(serviceType);
        Action responseAction = service.sendAction(action, controlPoint.getUrlBase());

        return responseAction;
    }

    /**
     * Retrieves the current volume.
     * 
     * @param controlPoint
     *            The control point of the device
     * @param instance
     *            The ID of the requested instance (instance 0 is always sent).
     * @param channel
     *            The requested audio channel.
     * @return The response action.
     */
    public static Action getVolume(final Device controlPoint, final int instance,
            final AudioChannel channel) {

        // Unlike the setters, a Fault response is returned here and not thrown. Callers must check
        // whether the name is Fault.
        List<Argument> arguments = new ArrayList<Argument>();
        // Add the instance
        arguments.add(Argument.create("InstanceID", Direction.IN, 0));
        // Add the channel
        arguments.add(Argument.create("Channel", Direction.IN,
                channel.name()));
        Action action = new Action("GetVolume", arguments);

        Service service = controlPoint.getService(serviceType);
        Action responseAction = service.sendAction(action, controlPoint.getUrlBase());

        return responseAction;
    }

    /**
     * Mutes/unmutes a certain channel.
     * 
     * @param controlPoint
     *            The control point of the device
     * @param instance
     *            The ID of the requested instance (instance 0 is always sent).
     * @param channel
     *            The requested audio channel.
     * @param mute
     *            Mute value (muted=true,unmuted=false).
     * @return The response action.
     */
    public static Action setMute(final Device controlPoint, final int instance,
            final AudioChannel channel, final boolean mute) {

        // DesiredMute is sent as the string "1" or "0", not as a boolean. For example, true
        // becomes "1".
        List<Argument> arguments = new ArrayList<Argument>();
        // Add the instance
        arguments.add(Argument.create("InstanceID", Direction.IN, 0));
        // Add the channel
        arguments.add(Argument.create("Channel", Direction.IN,
                channel.name()));
        // Add the mute boolean
        arguments.add(Argument.create("DesiredMute", Direction.IN,
                mute ? "1" : "0"));
        Action action = new Action("SetMute", arguments);

        Service service = controlPoint.getService(serviceType);
        Action responseAction = service.sendAction(action, controlPoint.getUrlBase());
        // A rejected request reaches the caller as the exception from SoapFaults, never as a
        // returned action.
        if (responseAction.getName().equalsIgnoreCase("Fault")) {
            throw SoapFaults.toException(responseAction.getArgument("FaultCode").getValue(),
                    responseAction.getArgument("detail").getValue());
        }
        return responseAction;
    }

    /**
     * Sets the volume of a certain channel.
     * 
     * @param controlPoint
     *            The control point of the device
     * @param instance
     *            The ID of the requested instance (instance 0 is always sent).
     * @param channel
     *            The requested audio channel.
     * @param volume
     *            The value to set.
     * @return The response action.
     */
    public static Action setVolume(final Device controlPoint, final int instance,
            final AudioChannel channel, final int volume) {

        List<Argument> arguments = new ArrayList<Argument>();
        // Add the instance
        arguments.add(Argument.create("InstanceID", Direction.IN, 0));
        // Add the channel
        arguments.add(Argument.create("Channel", Direction.IN,
                channel.name()));
        // Add the volume
        arguments.add(Argument.create("DesiredVolume", Direction.IN, volume));
        // The volume is sent unchecked, so a negative or out-of-range value is left to the
        // renderer to accept or reject.
        Action action = new Action("SetVolume", arguments);

        Service service = controlPoint.getService(serviceType);
        Action responseAction = service.sendAction(action, controlPoint.getUrlBase());
        // As in setMute, a Fault response is thrown, so a returned action always holds a normal
        // response.
        if (responseAction.getName().equalsIgnoreCase("Fault")) {
            throw SoapFaults.toException(responseAction.getArgument("FaultCode").getValue(),
                    responseAction.getArgument("detail").getValue());
        }
        return responseAction;
    }

}
