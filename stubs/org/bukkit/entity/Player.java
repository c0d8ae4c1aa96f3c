// Stand-in for the server API's player: an online player in one world.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

	private final Location location;
	public Player killer;

	public Player(String name, World world, Collection<String> permissions) {
		super(name, permissions);
		location = new Location(world);
	}

	/**
	 * Derived from the name, so a player keeps it across restarts.
	 */
	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(getName().getBytes(StandardCharsets.UTF_8));
	}

	public Location getLocation() {
		return location;
	}

	public Player getKiller() {
		return killer;
	}

}
