// Stand-in for the server API's world: a name, and lightning shown as a printed line.
package org.bukkit;

public class World {

	private final String name;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void strikeLightningEffect(Location location) {
		System.out.println("[lightning] strikes in " + name);
	}

}
