/*
 * Loads chat messages from locale.yml, turns their & color codes into section-sign codes and their
 * {n} placeholders into String.format arguments, then sends them to one sender or broadcasts them
 * to the server. Each Msg constant registers itself in msgSet, which loadMessages and
 * writeDefaultMessages walk to read or write every text by its key. init must run before
 * loadMessages, since it sets the file both use; the two prefixes are shared static state that
 * loading may replace.
 */
package io.github.dornera.ibounty;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class LocaleManager {
	
	public static class Msg {
		
    	/**
    	 * Must stay declared above the constants: static fields initialize in textual order, so
    	 * each constant's constructor adds itself to a set that already exists.
    	 */
    	public static final Set<Msg> msgSet = new HashSet<Msg>();

    	/**
    	 * Each constant pairs a locale.yml key with its default text, which stays in effect until
    	 * loadMessages finds that key.
    	 */
    	public static final Msg INVALID_SENDER = new Msg("invalidSender", "&cOnly players may use this command!");
    	public static final Msg NO_PERMISSION = new Msg("noPermission", "&cNo permission!");
    	public static final Msg INVALID_WORLD = new Msg("invalidWorld", "&cBounties are disabled in this world!");
    	public static final Msg USAGE = new Msg("usage", "&4Usage: &c/bounty <player> <amount>");
    	public static final Msg NONINTEGER_BOUNTY = new Msg("invalidBounty", "&cBounty values must be valid integers!");
    	public static final Msg NEGATIVE_BOUNTY = new Msg("negativeBounty", "&cBounty values must be positive!");
    	public static final Msg TRANSACTIONAL_ERROR = new Msg("vaultError", "&cSomething went wrong: {1}");
    	public static final Msg TRANSACTIONAL_SUCCESS = new Msg("vaultSuccess", "&6You paid out &a{1}&6 to set a bounty.");
    	public static final Msg ACCOUNT_BAL = new Msg("vaultBal", "&6New account balance: &a{1}");
    	public static final Msg BOUNTY_SET = new Msg("bountySet", "&cBounty of &a{1}&c was set on &6{2}&c by &6{3}&4!");
    	public static final Msg BOUNTY_ADV = new Msg("bountyAlert", "&cKill them and claim the bounty for yourself!");
    	public static final Msg BOUNTY_INC = new Msg("bountyInc", "&cBounty on &6{1}&c's head was increased to &a{2}&c by &6{3}&c!");
    	public static final Msg NO_PLAYER = new Msg("noPlayer", "&cPlayer does not exist!");
    	public static final Msg NO_CASH = new Msg("noCash", "&cYou cannot afford this bounty!");
    	public static final Msg BOUNTY_GET = new Msg("bountyClaim", "&6You received a bounty reward of &a{1}&6.");
    	public static final Msg BOUNTY_CLOSE = new Msg("bountyClose", "&cBounty of &a{1}&c on &6{2}&c's head was claimed by &6{3}&c!");
    	public static final Msg BOUNTY_LIST = new Msg("bountyListHeader", "&cListing currently active bounties...");
    	public static final Msg BOUNTY_LIST_ITEM = new Msg("bountyListItem", "&c{1} &7| &a{2}");
    	public static final Msg USAGE_ADMIN = new Msg("adminUsage", "&4Usage: &c/ibounty <dump|reload>");
    	public static final Msg CONFIG_DUMP = new Msg("adminConfigDump", "&cDumping configuration data...");
    	public static final Msg RELOAD_START = new Msg("adminReloadStart", "&cReloading iBounty config...");
    	public static final Msg RELOAD_DONE = new Msg("adminReloadEnd", "&aiBounty reload complete.");

        private String msgContents;
        private final String key;

        /**
         * Registration here is what lets loading and saving reach every message without listing
         * them.
         */
        private Msg(String cfg, String def) {
            key = cfg;
            msgContents = def;
            msgSet.add(this);
        }

        private void setMessage(String str) {
            msgContents = str;
        }

        // Turns {n} placeholders into positional String.format specifiers (%n$s)
        private String getMessage() {
            // For example "&a{1}&6" becomes "&a%1$s&6"; only one-digit indexes match, so "{10}"
            // stays literal.
            return msgContents.replaceAll("\\{(\\d)\\}", "%$1\\$s");
        }
        
        private String getRawMessage() {
            return msgContents;
        }

        private String getKey() {
            return key;
        }
    }
    
    private static String msgPrefix = "&6[&7iBounty&6] &r";
    private static String miniPrefix = "&8> &r";
	/**
	 * Null until init runs, so calling loadMessages first throws.
	 */
	private static File localeFile;

    public static void init(Plugin pl) {
        localeFile = new File(pl.getDataFolder(), "locale.yml");
        loadMessages();
    }

    /**
     * A missing file is created from the current texts; otherwise every message and both prefixes
     * are replaced with the file's values, and a key absent from the file keeps its current text.
     */
    public static void loadMessages() {
    	if (!localeFile.exists()) {
    		writeDefaultMessages();
    	} else {
	    	try {
	            FileConfiguration locale = YamlConfiguration.loadConfiguration(localeFile);
	            for (Msg msg : Msg.msgSet) {
	                // Texts are stored raw; the {n} conversion happens again on every send.
	                msg.setMessage(locale.getString(msg.getKey(), msg.getRawMessage()));
	            }
	            msgPrefix = locale.getString("msgPrefix", msgPrefix);
	            miniPrefix = locale.getString("miniPrefix", miniPrefix);
	        } catch (Throwable th) {
	        	th.printStackTrace();
	        }
    	}
    }
    
    private static void writeDefaultMessages() {
    	try {
    		FileConfiguration locale = new YamlConfiguration();
    		for (Msg msg : Msg.msgSet) {
    			// getMessage writes the converted form, so a new file holds "%1$s" rather than
    			// "{1}"; both read back the same, as the conversion leaves %n$s untouched.
    			locale.set(msg.getKey(), msg.getMessage());
    		}
    		locale.set("msgPrefix", msgPrefix);
    		locale.set("miniPrefix", miniPrefix);
    		locale.save(localeFile);
    	} catch (Throwable th) {
    		th.printStackTrace();
    	}
    }

    public static void sendMessage(CommandSender target, Msg message, Object... args) {
        // Colors are converted in the template before arguments are inserted, so a name like
        // "&cBob" is sent with its & codes left as typed.
        target.sendMessage(String.format(formatColors(message.getMessage()), args));
    }

    public static void sendPrefixedMessage(CommandSender target, Msg message, Object... args) {
        // The prefix is joined outside String.format, so any % in it is sent as is.
        target.sendMessage(formatColors(msgPrefix) + String.format(formatColors(message.getMessage()), args));
    }
    
    public static void sendMicroMessage(CommandSender target, Msg message, Object... args) {
        target.sendMessage(formatColors(miniPrefix) + String.format(formatColors(message.getMessage()), args));
    }

    public static void broadcastMessage(Msg message, Object... args) {
    	// Goes to every online player through the server broadcast, without a prefix.
    	Bukkit.getServer().broadcastMessage(String.format(formatColors(message.getMessage()), args));
    }

    public static void broadcastPrefixedMessage(Msg message, Object... args) {
    	Bukkit.getServer().broadcastMessage(formatColors(msgPrefix) + String.format(formatColors(message.getMessage()), args));
    }
    
    public static void broadcastMicroMessage(Msg message, Object... args) {
    	Bukkit.getServer().broadcastMessage(formatColors(miniPrefix) + String.format(formatColors(message.getMessage()), args));
    }

    /**
     * Null passes through.
     */
    public static String formatColors(String s) {
        if (s == null) return null;
        // Only lowercase codes are converted: "&6[" becomes "§6[" while "&A" and "&z" are left
        // alone.
        return s.replaceAll("&([0-9a-fklmnor])", "\u00A7$1");
    }

}
