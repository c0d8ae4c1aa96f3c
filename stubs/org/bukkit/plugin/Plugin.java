// Stand-in for the server API's plug-in.
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {

	File getDataFolder();

	void onEnable();

	void onDisable();

}
