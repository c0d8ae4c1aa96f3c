// Stand-in for the game server, which no registry serves. It does the server's part for the one
// plug-in that plugin.yml names, and no more: it enables it in plugins/<name>, with a plug-in
// named Vault and an in-memory economy when started with the argument "Vault", then reads lines
// from standard input until their end, when it disables the plug-in:
//   join <name> <world> <money> [permission ...]   a player comes online
//   <name|console> <command> [args ...]            a player, or the console, types a command
//   death <victim> [killer]                        a player dies, killed by a player or not
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import economy.MemoryEconomy;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final Economy economy = new MemoryEconomy();
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final CommandSender console = new CommandSender("console", null);
	private final Map<String, Map<String, Object>> commands;
	private final JavaPlugin plugin;

	@SuppressWarnings("unchecked")
	public Server(File pluginsFolder, boolean vault) throws ReflectiveOperationException {
		Bukkit.server = this;
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		commands = (Map<String, Map<String, Object>>) description.get("commands");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
		if (vault) {
			pluginManager.enablePlugin("Vault", new JavaPlugin() {});
			servicesManager.register(Economy.class, economy);
		}
		pluginManager.enablePlugin((String) description.get("name"), plugin);
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"), Arrays.asList(args).contains("Vault"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			if (!line.isBlank()) {
				server.handle(line);
			}
		}
		server.stop();
	}

	public void handle(String line) {
		String[] words = line.trim().split("\\s+");
		if (words[0].equals("join")) {
			Player player = new Player(words[1], new World(words[2]), Arrays.asList(words).subList(4, words.length));
			players.put(words[1], player);
			economy.depositPlayer(player, Double.parseDouble(words[3]));
		} else if (words[0].equals("death")) {
			Player victim = players.get(words[1]);
			Player killer = words.length > 2 ? players.get(words[2]) : null;
			if (victim == null || killer == null && words.length > 2) {
				System.out.println("Unknown player: " + line);
			} else {
				victim.killer = killer;
				pluginManager.callEvent(new PlayerDeathEvent(victim));
			}
		} else {
			CommandSender sender = words[0].equals("console") ? console : players.get(words[0]);
			String name = words.length > 1 && pluginManager.isPluginEnabled(plugin) ? commandName(words[1]) : null;
			if (sender == null) {
				System.out.println("Unknown player: " + words[0]);
			} else if (name == null) {
				System.out.println("Unknown command: " + line);
			} else {
				// The result and the command's plugin.yml permission are ignored here; Bukkit
				// checks that permission first and sends the usage on false.
				plugin.onCommand(sender, new Command(name), words[1], Arrays.copyOfRange(words, 2, words.length));
			}
		}
	}

	/**
	 * The plugin.yml command that has the label as its name or among its aliases, or null.
	 */
	private String commandName(String label) {
		for (Map.Entry<String, Map<String, Object>> command : commands.entrySet()) {
			if (command.getKey().equals(label) || ((List<?>) command.getValue().getOrDefault("aliases", Collections.emptyList())).contains(label)) {
				return command.getKey();
			}
		}
		return null;
	}

	public void stop() {
		pluginManager.disablePlugin(plugin);
	}

	public Player getPlayer(String name) {
		// Only an exact name matches here; Bukkit also matches the start of an online player's
		// name, ignoring case.
		return players.get(name);
	}

	public void broadcastMessage(String message) {
		System.out.println("[broadcast] " + message);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

}
