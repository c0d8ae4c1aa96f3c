// Stand-in for the server API's command sender: what it is sent is printed, marked with its name.
package org.bukkit.command;

import java.util.Collection;

public class CommandSender {

	private final String name;
	private final Collection<String> permissions;

	/**
	 * Null permissions hold every permission, as the console does.
	 */
	public CommandSender(String name, Collection<String> permissions) {
		this.name = name;
		this.permissions = permissions;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	public boolean hasPermission(String permission) {
		return permissions == null || permissions.contains(permission);
	}

}
