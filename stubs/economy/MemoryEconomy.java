// Stand-in for the economy plug-in behind Vault: balances held in memory.
package economy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.entity.Player;

public class MemoryEconomy implements Economy {

	private final Map<UUID, Double> balances = new HashMap<UUID, Double>();

	public double getBalance(Player player) {
		return balances.getOrDefault(player.getUniqueId(), 0.0);
	}

	public EconomyResponse withdrawPlayer(Player player, double amount) {
		if (amount > getBalance(player)) {
			return new EconomyResponse(0, getBalance(player), "Insufficient funds");
		}
		balances.put(player.getUniqueId(), getBalance(player) - amount);
		return new EconomyResponse(amount, getBalance(player), null);
	}

	public EconomyResponse depositPlayer(Player player, double amount) {
		balances.put(player.getUniqueId(), getBalance(player) + amount);
		return new EconomyResponse(amount, getBalance(player), null);
	}

}
