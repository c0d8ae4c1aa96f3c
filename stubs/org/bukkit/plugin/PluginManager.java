// Stand-in for the server API's plug-in manager: enabled plug-ins by name, and their listeners.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

	private final Map<String, Plugin> plugins = new HashMap<String, Plugin>();
	private final Map<Listener, Plugin> listeners = new LinkedHashMap<Listener, Plugin>();

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public boolean isPluginEnabled(Plugin plugin) {
		return plugins.containsValue(plugin);
	}

	public void enablePlugin(String name, Plugin plugin) {
		plugins.put(name, plugin);
		plugin.onEnable();
	}

	/**
	 * Calls onDisable once; the plug-in's listeners get no more events.
	 */
	public void disablePlugin(Plugin plugin) {
		if (plugins.values().remove(plugin)) {
			listeners.values().removeIf(plugin::equals);
			plugin.onDisable();
		}
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.put(listener, plugin);
	}

	/**
	 * Hands the event to each registered @EventHandler method that takes its type.
	 */
	public void callEvent(Object event) {
		for (Listener listener : new ArrayList<Listener>(listeners.keySet())) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (ReflectiveOperationException ex) {
						// A handler's exception reaches the caller here; Bukkit logs it and goes
						// on to the other handlers.
						throw new RuntimeException(ex);
					}
				}
			}
		}
	}

}
