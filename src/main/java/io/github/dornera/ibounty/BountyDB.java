/*
 * Keeps all bounties in memory in dataSet, keyed by the target's UUID, and mirrors them to
 * bounties.yml in the plugin's data folder. The constructor reads the file, writes the empty map
 * out when the file is absent, then fills the map from what it read. Callers change dataSet
 * directly and must call writeOut to persist; reload discards the map and rebuilds it from disk.
 */
package io.github.dornera.ibounty;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class BountyDB{
	
	private File dbFile;
	private FileConfiguration db;
	
	public HashMap<UUID, Bounty> dataSet = new HashMap<UUID, Bounty>();

	public BountyDB(JavaPlugin source) {
		dbFile = new File(source.getDataFolder(), "bounties.yml");
		db = YamlConfiguration.loadConfiguration(dbFile);
		if (!dbFile.exists()) {
			writeOut();
		}
		populateDb();
	}
	
	public void writeOut() {
		// A fresh configuration makes sure UUIDs removed from the map, such as claimed bounties,
		// also vanish from the file.
		db = new YamlConfiguration();
		for (Map.Entry<UUID, Bounty> entry : dataSet.entrySet()) {
			Bounty b = entry.getValue();
			db.set(entry.getKey() + ".name", b.player);
			db.set(entry.getKey() + ".value", b.value);
		}
		try {
			db.save(dbFile);
		} catch (IOException ex) {
			System.out.println("[iBounty] Bounty database writing failed!");
			ex.printStackTrace();
		}
	}
	
	public void populateDb() {
		dataSet.clear();
		for (String sec : db.getKeys(false)) {
			ConfigurationSection subSec = db.getConfigurationSection(sec);
			Bounty bounty = new Bounty(subSec.getString("name"), subSec.getInt("value"));
			dataSet.put(UUID.fromString(sec), bounty);
		}
	}
	
	public void reload() {
		db = YamlConfiguration.loadConfiguration(dbFile);
		populateDb();
	}

}
