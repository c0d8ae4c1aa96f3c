/*
 * Plugin entry point that wires the locale, the bounty database, the Vault economy and the death
 * listener together. /mkbounty charges the sender the bounty plus tax and adds the untaxed amount
 * to the target's bounty, /lsbounty lists stored bounties, and /ibounty reloads or dumps
 * configuration. The shared BountyDB is read and changed both here and by PlayerDeathListener, and
 * every change is written to disk straight after.
 */
package io.github.dornera.ibounty;

import java.io.File;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class iBounty extends JavaPlugin {

	public BountyDB db;
	private Economy econ;

	@Override
	public void onEnable() {
		// Locale and config load before the database, and the database exists before the Vault
		// check, so onDisable can still call writeOut after the plugin disables itself here.
		LocaleManager.init(this);
		emptyConfigCheck();
		db = new BountyDB(this);
		if (!setupEconomy()) {
			System.out.println("[iBounty] Vault not found! Please install Vault, then try again.");
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		// The listener is registered only once an economy provider is found, since payouts need
		// econ.
		Bukkit.getPluginManager().registerEvents(new PlayerDeathListener(this), this);
	}

	@Override
	public void onDisable() {
		db.writeOut();
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equals("mkbounty")) {
			if (!(sender instanceof Player)) {
				LocaleManager.sendPrefixedMessage(sender, LocaleManager.Msg.INVALID_SENDER);
				return true;
			}
			if (!sender.hasPermission("ibounty.mkbounty")) {
				LocaleManager.sendPrefixedMessage(sender, LocaleManager.Msg.NO_PERMISSION);
				return true;
			}
			// World names are lowercased before lookup, so only lowercase entries in
			// DisabledWorlds ever match.
			if (getConfig().getStringList("Config.DisabledWorlds").contains(((Player) sender).getLocation().getWorld().getName().toLowerCase())) {
				LocaleManager.sendPrefixedMessage(sender, LocaleManager.Msg.INVALID_WORLD);
				return true;
			}
			if (args.length != 2) {
				LocaleManager.sendPrefixedMessage(sender, LocaleManager.Msg.USAGE);
				return true;
			}
			// Null when no online player matches the name, which leads to the NO_PLAYER reply
			// below.
			Player target = Bukkit.getServer().getPlayer(args[0]);
			int worth = 0;
			double taxedWorth = 0;
			try {
				worth = Integer.parseInt(args[1]);
				// For example worth 100 with BountyTax 0.1 gives taxedWorth 110: the sender pays
				// 110 while the bounty grows by 100. A missing tax setting reads as 0.
				taxedWorth = worth + (worth * getConfig().getDouble("Config.BountyTax"));
			} catch (NumberFormatException ex) {
				LocaleManager.sendPrefixedMessage(sender, LocaleManager.Msg.NONINTEGER_BOUNTY);
				return true;
			}
			// Parsing succeeded, so zero and negative amounts are rejected here before any money
			// moves.
			if (worth < 1) {
				LocaleManager.sendPrefixedMessage(sender, LocaleManager.Msg.NEGATIVE_BOUNTY);
				return true;
			}
			if (target != null) {
				if (econ.getBalance((Player) sender) >= taxedWorth) {
					EconomyResponse r  = econ.withdrawPlayer((Player) sender, taxedWorth);
					if (!r.transactionSuccess()) {
						LocaleManager.sendPrefixedMessage(sender, LocaleManager.Msg.TRANSACTIONAL_ERROR, r.errorMessage);
					} else {
						LocaleManager.sendPrefixedMessage(sender, LocaleManager.Msg.TRANSACTIONAL_SUCCESS, r.amount);
						LocaleManager.sendMicroMessage(sender, LocaleManager.Msg.ACCOUNT_BAL, r.balance);
						// Announcements are built before addBounty changes the map, so the
						// increase message adds worth to the stored value: 50 stored plus 100
						// shows 150.
						if (!db.dataSet.containsKey(target.getUniqueId())) {
							LocaleManager.broadcastPrefixedMessage(LocaleManager.Msg.BOUNTY_SET, worth, target.getName(), sender.getName());
							LocaleManager.broadcastPrefixedMessage(LocaleManager.Msg.BOUNTY_ADV);
						} else {
							LocaleManager.broadcastPrefixedMessage(LocaleManager.Msg.BOUNTY_INC, target.getName(), worth + db.dataSet.get(target.getUniqueId()).value, sender.getName());
							LocaleManager.broadcastPrefixedMessage(LocaleManager.Msg.BOUNTY_ADV);
						}
						addBounty(target, worth);
					}
				} else {
					LocaleManager.sendPrefixedMessage(sender, LocaleManager.Msg.NO_CASH);
				}
			} else {
				LocaleManager.sendPrefixedMessage(sender, LocaleManager.Msg.NO_PLAYER);
			}
		}
		// Command names are tested with separate ifs; each handler ends in the final return true,
		// so Bukkit's usage text is never shown.
		if (cmd.getName().equals("lsbounty")) {
			if (!sender.hasPermission("ibounty.lsbounty")) {
				LocaleManager.sendPrefixedMessage(sender, LocaleManager.Msg.NO_PERMISSION);
				return true;
			}
			if (sender instanceof Player) {
				if (getConfig().getStringList("Config.DisabledWorlds").contains(((Player) sender).getLocation().getWorld().getName().toLowerCase())) {
					LocaleManager.sendPrefixedMessage(sender, LocaleManager.Msg.INVALID_WORLD);
					return true;
				}
			}
			LocaleManager.sendPrefixedMessage(sender, LocaleManager.Msg.BOUNTY_LIST);
			for (Map.Entry<UUID, Bounty> entry : db.dataSet.entrySet()) {
				Bounty bounty = entry.getValue();
				LocaleManager.sendMicroMessage(sender, LocaleManager.Msg.BOUNTY_LIST_ITEM, bounty.player, bounty.value);
			}
		}
		if (cmd.getName().equals("ibounty")) {
			// Only one-argument forms are handled; any other count or unknown word falls through
			// to the admin usage message.
			switch (args.length) {
			case 1:
				if (args[0].equals("reload")) {
					if (sender.hasPermission("ibounty.reload")) {
						LocaleManager.sendPrefixedMessage(sender, LocaleManager.Msg.RELOAD_START);
						// Config, bounties and messages are reloaded in that order; RELOAD_DONE is
						// sent after loadMessages, so it already uses the new text.
						emptyConfigCheck();
						db.reload();
						LocaleManager.loadMessages();
						LocaleManager.sendPrefixedMessage(sender, LocaleManager.Msg.RELOAD_DONE);
					} else {
						LocaleManager.sendPrefixedMessage(sender, LocaleManager.Msg.NO_PERMISSION);
					}
					return true;
				} else if (args[0].equals("dump")) {
					if (sender.hasPermission("ibounty.dump")) {
						LocaleManager.sendPrefixedMessage(sender, LocaleManager.Msg.CONFIG_DUMP);
						for (Map.Entry<String, Object> entry : getConfig().getValues(true).entrySet()) {
							sender.sendMessage(entry.getKey() + ": " + entry.getValue().toString());
						}
					} else {
						LocaleManager.sendPrefixedMessage(sender, LocaleManager.Msg.NO_PERMISSION);
					}
					return true;
				}
			}
			LocaleManager.sendPrefixedMessage(sender, LocaleManager.Msg.USAGE_ADMIN);
		}
		return true;
	}

	/**
	 * A new bounty and an increase alike are written to disk at once, so a reload keeps them.
	 */
	public void addBounty(Player target, int worth) {
		if (!db.dataSet.containsKey(target.getUniqueId())) {
			// The name is recorded only when the bounty is created; later increases keep it even
			// if the player is renamed.
			Bounty bounty = new Bounty(target.getName(), worth);
			db.dataSet.put(target.getUniqueId(), bounty);
		} else {
			db.dataSet.get(target.getUniqueId()).value += worth;
		}
		db.writeOut();
	}

	public void rewardBounty(Player killer, Player killed, int worth) {
		if (getConfig().getBoolean("Config.LightningOnKill")) {
			// strikeLightningEffect is visual only and strikes at the killer, not the victim.
			killer.getLocation().getWorld().strikeLightningEffect(killer.getLocation());
		}
		// The closing broadcast goes out before the deposit, so it appears even when the payment
		// then fails.
		LocaleManager.broadcastPrefixedMessage(LocaleManager.Msg.BOUNTY_CLOSE, worth, killed.getName(), killer.getName());
		EconomyResponse r = econ.depositPlayer(killer, worth);
		if (r.transactionSuccess()) {
			LocaleManager.sendPrefixedMessage(killer, LocaleManager.Msg.BOUNTY_GET, r.amount);
			LocaleManager.sendMicroMessage(killer, LocaleManager.Msg.ACCOUNT_BAL, r.balance);
		} else {
			LocaleManager.sendPrefixedMessage(killer, LocaleManager.Msg.TRANSACTIONAL_ERROR, r.errorMessage);
		}
	}

	private boolean setupEconomy() {
		if (getServer().getPluginManager().getPlugin("Vault") == null) {
			return false;
		}
		// Both Vault itself and a registered Economy provider are required; either missing returns
		// false.
		RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
		if (rsp == null) {
			return false;
		}
		econ = rsp.getProvider();
		return econ != null;
	}

	private void emptyConfigCheck() {
		reloadConfig();
		// When the file is missing or has no Config section, saveDefaultConfig is called and the
		// config reread from disk.
		if (!new File(getDataFolder(), "config.yml").exists() || !getConfig().contains("Config")) {
			saveDefaultConfig();
			reloadConfig();
		}
	}

}
