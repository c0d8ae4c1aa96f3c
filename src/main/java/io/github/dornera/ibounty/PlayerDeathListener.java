/*
 * Pays a victim's bounty to the player who killed them, then removes the bounty and saves the
 * database. Deaths without a player killer, self-kills and kills in a disabled world produce no
 * payout and keep the bounty.
 */
package io.github.dornera.ibounty;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class PlayerDeathListener implements Listener {

	private iBounty pl;

	public PlayerDeathListener(iBounty plugin) {
		pl = plugin;
	}

	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent event) {
		if (event.getEntity().getKiller() == null) {
			return;
		}
		Player victim = event.getEntity();
		Player killer = event.getEntity().getKiller();
		if (victim.equals(killer)) {
			return;
		}
		// Checks the killer's world, lowercased, against the configured list.
		if (pl.getConfig().getStringList("Config.DisabledWorlds").contains(killer.getLocation().getWorld().getName().toLowerCase())) {
			return;
		}
		UUID id = victim.getUniqueId();
		if (pl.db.dataSet.containsKey(id)) {
			pl.rewardBounty(killer, victim, pl.db.dataSet.get(id).value);
			pl.db.dataSet.remove(id);
			pl.db.writeOut();
		}
	}

}
