// Stand-in for the server API's mark on a class that holds event handlers.
package org.bukkit.event;

public interface Listener {
}
