package upnp;

import java.util.List;

/**
 * A SOAP action, or the answer to one, with its arguments in order.
 * 
 */
public final class Action {

	private final String name;
	private final List<Argument> arguments;

	public Action(String name, List<Argument> arguments) {
		this.name = name;
		this.arguments = arguments;
	}

	public String getName() {
		return name;
	}

	public List<Argument> getArguments() {
		return arguments;
	}

	/**
	 * The argument of that name, or null when absent.
	 */
	public Argument getArgument(String name) {
		for (Argument argument : arguments) {
			if (argument.getName().equals(name)) {
				return argument;
			}
		}
		return null;
	}

}
