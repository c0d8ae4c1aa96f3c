/*
 * Runs the plug-in that plugin.yml names inside the stub Server and checks what it does from the
 * text it prints. Each test builds a Server on a JUnit temporary folder, so the data folder is
 * <root>/iBounty and every test starts with no files. Tests that need their own config.yml write
 * it before start, because the default file is copied only when none exists. The stub players,
 * console, broadcasts and lightning all print to System.out, so capture and release swap standard
 * output for an in-memory buffer around each test, and run reads back only the output of the lines
 * it was given.
 */
package io.github.dornera.ibounty;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the plug-in as the server stand-in loads it, and reads what the players and the console
 * were sent.
 */
public class iBountyTest {

	/**
	 * Written before start in the refusal tests, so carol's world is refused while BountyTax stays
	 * 0.1, which the 990 charge for 900 relies on.
	 */
	private static final String NETHER_DISABLED = "Config:\n  DisabledWorlds: [nether]\n  BountyTax: 0.1\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final PrintStream stdout = System.out;
	/**
	 * Every line the stubs print ends up here while a test runs.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@Before
	public void capture() {
		// Autoflush is on, so each println reaches the buffer before a test reads it.
		System.setOut(new PrintStream(out, true, UTF_8));
	}

	@After
	public void release() {
		System.setOut(stdout);
	}

	// alice may set and list bounties, bob may do neither, carol may both but is in the nether.
	private void start(boolean vault) throws Exception {
		server = new Server(folder.getRoot(), vault);
		// join deposits the amount into the in-memory economy, so alice starts at 1000 and bob and
		// carol at 100, the balances the sums below start from.
		server.handle("join alice world 1000 ibounty.mkbounty ibounty.lsbounty");
		server.handle("join bob world 100");
		server.handle("join carol nether 100 ibounty.mkbounty ibounty.lsbounty");
	}

	// What the lines printed, without colour codes.
	private String run(String... lines) {
		// Cleared first, so output from start or earlier lines is not counted.
		out.reset();
		for (String line : lines) {
			server.handle(line);
		}
		// Strips each section sign together with the colour character after it.
		return out.toString(UTF_8).replaceAll("\u00A7.", "");
	}

	private File file(String name) {
		return new File(folder.getRoot(), "iBounty/" + name);
	}

	private String read(String name) throws IOException {
		return Files.readString(file(name).toPath());
	}

	private void write(String name, String text) throws IOException {
		file(name).getParentFile().mkdirs();
		Files.writeString(file(name).toPath(), text);
	}

	@Test
	public void enableWritesDataFilesAndNeedsVault() throws Exception {
		start(true);
		assertTrue(read("config.yml").contains("BountyTax: 0.1"));
		assertTrue(read("locale.yml").contains("noCash: '&cYou cannot afford this bounty!'"));
		// An empty map dumped as YAML, so bounties.yml exists before any bounty is set.
		assertEquals("{}\n", read("bounties.yml"));
		out.reset();
		// Uses a new, empty folder and no Vault, so no economy is registered, and this Server
		// replaces the first as Bukkit.server.
		server = new Server(folder.newFolder(), false);
		assertTrue(out.toString(UTF_8).contains("[iBounty] Vault not found!"));
		// handle answers Unknown command while the plug-in is not enabled, and lsbounty works in
		// other tests, so the plug-in is left disabled.
		assertTrue(run("console lsbounty").startsWith("Unknown command"));
	}

	@Test
	public void mkbountyChargesTaxThenRaises() throws Exception {
		start(true);
		String first = run("alice mkbounty bob 100");
		// With BountyTax 0.1, a bounty of 100 costs 100 + 10 = 110, and 1000 - 110 leaves 890.
		assertTrue(first.contains("[alice] [iBounty] You paid out 110.0 to set a bounty."));
		assertTrue(first.contains("[alice] > New account balance: 890.0"));
		assertTrue(first.contains("[broadcast] [iBounty] Bounty of 100 was set on bob by alice!"));
		// The label bounty is resolved through the plugin.yml names and aliases; 50 more costs 55
		// and brings bob's bounty to 150.
		String raised = run("alice bounty bob 50");
		assertTrue(raised.contains("You paid out 55.0"));
		assertTrue(raised.contains("[broadcast] [iBounty] Bounty on bob's head was increased to 150 by alice!"));
	}

	@Test
	public void lsbountyListsEveryBounty() throws Exception {
		start(true);
		String list = run("alice mkbounty bob 100", "alice mkbounty carol 20", "alice lsbounty");
		assertTrue(list.contains("[alice] [iBounty] Listing currently active bounties..."));
		assertTrue(list.contains("[alice] > bob | 100"));
		assertTrue(list.contains("[alice] > carol | 20"));
	}

	@Test
	public void deathPaysKillerAndRemovesBounty() throws Exception {
		start(true);
		// The default config disables no world, so carol may claim even though she is in the
		// nether.
		run("alice mkbounty bob 100", "alice mkbounty bob 50");
		String claim = run("death bob carol");
		assertTrue(claim.contains("[broadcast] [iBounty] Bounty of 150 on bob's head was claimed by carol!"));
		assertTrue(claim.contains("[carol] [iBounty] You received a bounty reward of 150.0."));
		// carol started with 100, so 100 + 150 = 250.
		assertTrue(claim.contains("[carol] > New account balance: 250.0"));
		assertEquals("{}\n", read("bounties.yml"));
		assertFalse(run("console lsbounty").contains("bob"));
	}

	@Test
	public void reloadTakesUpEditedFiles() throws Exception {
		start(true);
		run("alice mkbounty bob 100", "alice mkbounty bob 50");
		// The raise is on disk already, so the edit finds it.
		write("bounties.yml", read("bounties.yml").replace("value: 150", "value: 7"));
		// Disables the world alice is in, so her lsbounty below is refused.
		write("config.yml", "Config:\n  DisabledWorlds: [world]\n");
		write("locale.yml", read("locale.yml").replace("iBounty reload complete.", "Reloaded."));
		assertTrue(run("console ibounty reload").contains("[console] [iBounty] Reloaded."));
		assertTrue(run("console lsbounty").contains("bob | 7"));
		assertTrue(run("alice lsbounty").contains("Bounties are disabled in this world!"));
	}

	@Test
	public void dumpListsConfigPaths() throws Exception {
		start(true);
		String dump = run("console ibounty dump");
		assertTrue(dump.contains("[console] [iBounty] Dumping configuration data..."));
		assertTrue(dump.contains("[console] Config.DisabledWorlds: []"));
		assertTrue(dump.contains("[console] Config.BountyTax: 0.1"));
		assertTrue(dump.contains("[console] Config.LightningOnKill: true"));
	}

	@Test
	public void bountiesOutlastRestart() throws Exception {
		start(true);
		run("alice mkbounty bob 100", "alice mkbounty bob 50", "alice mkbounty carol 20");
		// stop calls onDisable, and start then builds a new Server and plug-in on the same folder,
		// so only the files carry the bounties over.
		server.stop();
		start(true);
		String list = run("console lsbounty");
		assertTrue(list.contains("bob | 150"));
		assertTrue(list.contains("carol | 20"));
	}

	@Test
	public void mkbountyRefusalsChargeNothing() throws Exception {
		write("config.yml", NETHER_DISABLED);
		start(true);
		assertTrue(run("console mkbounty bob 10").contains("Only players may use this command!"));
		assertTrue(run("bob mkbounty alice 10").contains("No permission!"));
		assertTrue(run("carol mkbounty bob 10").contains("Bounties are disabled in this world!"));
		assertTrue(run("alice mkbounty bob").contains("Usage: /bounty <player> <amount>"));
		assertTrue(run("alice mkbounty bob ten").contains("Bounty values must be valid integers!"));
		assertTrue(run("alice mkbounty bob 0").contains("Bounty values must be positive!"));
		assertTrue(run("alice mkbounty dave 10").contains("Player does not exist!"));
		// 910 plus 10% tax costs 1001, one more than alice's 1000.
		assertTrue(run("alice mkbounty bob 910").contains("You cannot afford this bounty!"));
		// 900 costs 990, and a balance of 1000 - 990 = 10 shows that none of the refusals above
		// took money.
		assertTrue(run("alice mkbounty bob 900").contains("New account balance: 10.0"));
	}

	@Test
	public void lsbountyRefusals() throws Exception {
		write("config.yml", NETHER_DISABLED);
		start(true);
		assertTrue(run("bob lsbounty").contains("No permission!"));
		assertTrue(run("carol lsbounty").contains("Bounties are disabled in this world!"));
		// The console holds every permission and is in no world, so neither refusal applies to it.
		assertTrue(run("console lsbounty").contains("Listing currently active bounties..."));
	}

	@Test
	public void deathsThatPayNothing() throws Exception {
		write("config.yml", NETHER_DISABLED);
		start(true);
		run("alice mkbounty bob 100");
		// Suicide, no killer, and a killer in a disabled world.
		assertEquals("", run("death bob bob", "death bob", "death bob carol"));
		// The bounty of 100 is still open after all three deaths.
		assertTrue(run("console lsbounty").contains("bob | 100"));
	}

	@Test
	public void lightningOnlyWhenConfigured() throws Exception {
		start(true);
		run("alice mkbounty bob 10", "alice mkbounty carol 10");
		assertTrue(run("death bob alice").contains("[lightning] strikes in world"));
		// Only LightningOnKill is set, so after the reload no world is disabled and the claim
		// still pays.
		write("config.yml", "Config:\n  LightningOnKill: false\n");
		run("console ibounty reload");
		String claim = run("death carol alice");
		assertTrue(claim.contains("claimed by alice"));
		assertFalse(claim.contains("[lightning]"));
	}

	@Test
	public void ibountyUsageAndPermissions() throws Exception {
		start(true);
		assertTrue(run("console ibounty").contains("Usage: /ibounty <dump|reload>"));
		assertTrue(run("console ibounty save").contains("Usage: /ibounty <dump|reload>"));
		assertTrue(run("alice ibounty reload").contains("No permission!"));
		assertTrue(run("alice ibounty dump").contains("No permission!"));
	}

	@Test
	public void localeFormatsEitherForm() throws Exception {
		start(true);
		run("alice mkbounty bob 5");
		// The exact line with its colour codes, so these checks read out directly instead of going
		// through run, which would strip them.
		String item = "[console] \u00A78> \u00A7r\u00A7cbob \u00A77| \u00A7a5";
		// A new locale.yml holds %n$s specifiers; one edited by hand may hold {n} placeholders.
		assertTrue(read("locale.yml").contains("bountyListItem: '&c%1$s &7| &a%2$s'"));
		out.reset();
		server.handle("console lsbounty");
		assertTrue(out.toString(UTF_8).contains(item));
		write("locale.yml", read("locale.yml").replace("%1$s &7| &a%2$s", "{1} &7| &a{2}"));
		run("console ibounty reload");
		out.reset();
		server.handle("console lsbounty");
		assertTrue(out.toString(UTF_8).contains(item));
		// A key missing from the file keeps the text it had.
		write("locale.yml", read("locale.yml").replaceAll("(?m)^(bountyListItem|miniPrefix):.*\n", ""));
		run("console ibounty reload");
		out.reset();
		server.handle("console lsbounty");
		assertTrue(out.toString(UTF_8).contains(item));
	}

}
