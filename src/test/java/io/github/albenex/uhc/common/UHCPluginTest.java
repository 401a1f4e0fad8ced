/*
 * Tests the UHC plug-in end to end through the Server class. Each test gets a fresh server with
 * four overworld players and the plug-in enabled over a temporary data folder. Tests then send
 * console command lines, advance scheduler ticks and compare the console lines printed in between.
 * The log grows for the whole test, so the helpers note its size before acting and return only the
 * new lines. Config tests rewrite config.yml and call start again, which replaces both the server
 * and the plugin fields.
 */
package io.github.albenex.uhc.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs each job of the plug-in on the stand-in server, enabled as the start enables it */
public class UHCPluginTest {
    /**
     * Must match the prefix Server.dispatch prints for a line that names no plug-in command, since
     * tests recognise the game commands the plug-in issues by it.
     */
    private static final String VANILLA = "Minecraft command, not run by the stand-in: ";
    
    /**
     * JUnit makes a new folder before each test and deletes it after, so a config.yml written by
     * one test never reaches the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Server server;
    private UHCPlugin plugin;
    
    @Before
    public void start() throws Exception {
        // The constructor also points Bukkit's static calls at this server, so a restart redirects
        // them to the newest one.
        server = new Server("Alice", "Bob", "Carol", "Dave");
        plugin = (UHCPlugin) server.enable(folder.getRoot());
    }
    
    /** Dispatches a console line and returns what the console printed meanwhile */
    private List<String> run(String line) {
        int from = server.log.size();
        server.dispatch(server.console, line);
        // Copied because subList is a view of log, and using it after later prints add lines would
        // throw ConcurrentModificationException.
        return new ArrayList<>(server.log.subList(from, server.log.size()));
    }
    
    /** Runs the server for some ticks and returns what the console printed meanwhile */
    private List<String> tick(int ticks) {
        int from = server.log.size();
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
        return new ArrayList<>(server.log.subList(from, server.log.size()));
    }
    
    /** Edits config.yml by hand (pairs of old and new text), then starts again */
    private String editConfigAndRestart(String... replacements) throws Exception {
        // Server.enable puts the data folder at plugins/ plus the plugin.yml name under the given
        // folder, so this path must follow that name.
        File config = new File(folder.getRoot(), "plugins/UHC/config.yml");
        String text = Files.readString(config.toPath());
        for (int i = 0; i < replacements.length; i += 2) {
            // Pairs apply in order to the whole text; in assignTeamsUsesTheConfiguredColours the
            // second pair turns '13': Red back into Aqua, swapping the two colours.
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        Files.writeString(config.toPath(), text);
        // The file is read again after the new plug-in has enabled, so the result shows what it
        // saved back.
        start();
        return Files.readString(config.toPath());
    }
    
    @Test
    public void enableWritesTheConfigAndHandsEveryCommandOn() throws Exception {
        String config = Files.readString(folder.getRoot().toPath().resolve("plugins/UHC/config.yml"));
        assertTrue(config.contains("'0': Aqua") && config.contains("'15': White") && config.contains("AllowRegenPotions: false"));
        for (String name : plugin.getDescription().getCommands().keySet()) {
            // A first argument "x" gives one argument that no option starts with; an empty answer
            // for every plugin.yml command also shows that each command has a completer set, since
            // a missing one would throw.
            assertEquals(List.of(), server.tabComplete(server.console, name + " x"));
        }
        assertEquals(List.of("The game hasn't started yet!"), run("progress"));
        assertEquals(List.of(), run("test"));
        server.disable();
        assertTrue(plugin.timeKeeper.paused);
    }
    
    @Test
    public void invalidConfigValuesAreReplacedAndSavedBack() throws Exception {
        // Red now appears twice and Pink is not a colour, and the regen flag becomes a quoted
        // string.
        String config = editConfigAndRestart("'0': Aqua", "'0': Red", "'1': Black", "'1': Pink", "AllowRegenPotions: false", "AllowRegenPotions: 'true'");
        assertTrue(config.contains("'1': Aqua") && config.contains("'13': Black"));
        assertEquals("Red", plugin.teamColors[0]);
        // The colours read stay 16 distinct names even after the duplicate and the unknown name
        // are replaced.
        assertEquals(16, new HashSet<>(Arrays.asList(plugin.teamColors)).size());
        assertTrue(plugin.allowRegen);
        
        // A value that is neither boolean nor a quoted boolean falls back to false and is written
        // back that way.
        config = editConfigAndRestart("AllowRegenPotions: 'true'", "AllowRegenPotions: maybe");
        assertTrue(config.contains("AllowRegenPotions: false"));
        assertFalse(plugin.allowRegen);
    }
    
    @Test
    public void genWallsBuildsBedrockOutsideTheMapOnce() {
        run("setSize 64");
        run("setMidpoint 100 50");
        assertTrue(run("genWalls").contains("Are you sure you want to do this?"));
        assertEquals(List.of("Creating walls!", "Walls created!"), run("genWalls confirm"));
        Map<List<Integer>, Material> blocks = server.worlds.get(0).blocks;
        // With size 64 and midpoint (100, 50), the walls stand at x 67 and 133 and z 17 and 83.
        // The square ring of columns 67 wide holds 4*67-4 = 264 = 4*66 columns, each set for y 0
        // to 256, which is 257 blocks.
        assertEquals(4 * 66 * 257, blocks.size());
        for (List<Integer> wall : List.of(List.of(67, 0, 50), List.of(133, 256, 50), List.of(100, 128, 17), List.of(100, 0, 83))) {
            assertEquals(Material.BEDROCK, blocks.get(wall));
        }
        // x 68 lies just inside the wall, so nothing is placed there.
        assertNull(blocks.get(List.of(68, 0, 50)));
        assertEquals(List.of("Walls already made!"), run("genWalls confirm"));
    }
    
    @Test
    public void genWallsRefusesAPlayerOutsideTheOverworld() {
        // World 1 is the nether, and the reply goes to the player instead of the console log.
        Player player = new Player(server.worlds.get(1));
        server.dispatch(player, "genWalls confirm");
        assertEquals(List.of("This command only works in the overworld"), player.messages);
        assertTrue(server.worlds.get(0).blocks.isEmpty());
    }
    
    @Test
    public void startGameCountsDownThenStarts() {
        // A countdown that is not a number makes the executor return false, so PluginCommand sends
        // the plugin.yml usage.
        assertEquals(List.of("/startGame [countdown]"), run("startGame soon"));
        assertTrue(run("startGame 3").contains(VANILLA + "gamerule naturalRegeneration false"));
        // 80 ticks is 4 seconds at 20 ticks a second: one per count and one for the start.
        // Broadcasts reach the log with their colour codes stripped.
        assertEquals(List.of("[UHC] Starting in 3", "[UHC] Starting in 2", "[UHC] Starting in 1", "[UHC] Game has begun! Go!"), tick(80));
        assertEquals(List.of("Game already started!"), run("startGame"));
    }
    
    @Test
    public void stopGameNeedsAGameAndConfirmation() {
        assertEquals(List.of("No game in progess!"), run("stopGame confirm"));
        run("startGame 1");
        // 40 ticks lets a countdown of 1 finish, so the game is running.
        tick(40);
        assertTrue(run("stopGame").contains("Are you sure you want to do this?"));
        assertEquals(List.of("[UHC] Game stopped!"), run("stopGame confirm"));
        assertEquals(List.of("The game hasn't started yet!"), run("progress"));
    }
    
    @Test
    public void preloadChunksGeneratesTheMapAndItsPaddingAndStops() {
        server.viewDistance = 1;
        run("setSize 32");
        run("preloadChunks confirm");
        tick(40);
        // The 10 chunks made in 40 ticks give one per 4 ticks. The estimate matches 32 chunks
        // times 4 ticks, which is 128 ticks or 6.4 seconds.
        assertEquals(List.of("32 chunks remaining. Estimated time, 00:06"), run("preloadChunks"));
        assertEquals(List.of("Stopped loading"), run("preloadChunks stop"));
        tick(40);
        List<Chunk> chunks = server.worlds.get(0).chunks;
        // No chunk is generated in the 40 ticks after stop.
        assertEquals(10, chunks.size());
        
        run("preloadChunks confirm");
        assertTrue(tick(4 * 56).contains("World loaded!"));
        // World keeps every getChunkAt call, so 66 counts the 10 from the stopped run. The 56 new
        // ones match the 8 by 7 chunk range asserted below, at 4 ticks each.
        assertEquals(66, chunks.size());
        for (Chunk chunk : chunks) {
            assertTrue(chunk.x >= -3 && chunk.x <= 4 && chunk.z >= -3 && chunk.z <= 3);
        }
        assertTrue(run("preloadChunks confirm").contains("Chunks already loaded!"));
    }
    
    @Test
    public void setSizeAndMidpointWarnAndRejectNonNumbers() {
        // An odd size is warned about but still set.
        assertEquals(List.of("Please use an even number", "Set map size to 33 by 33"), run("setSize 33"));
        assertEquals(List.of("/setSize <size>"), run("setSize big"));
        assertEquals(List.of("/setMidpoint <x> <z>"), run("setMidpoint 1 z"));
    }
    
    @Test
    public void scatterSpreadsPlayersOverTheMap() {
        run("setSize 64");
        run("setMidpoint 100 50");
        // The centre is the midpoint and 5 the spread distance; 31 is one less than half the size
        // of 64.
        assertEquals(List.of(VANILLA + "minecraft:spreadplayers 100 50 5 31 true @a", "Scattered teams!"), run("scatter 5 true"));
        assertEquals(List.of("/scatter <spreadDistance> <true|false>"), run("scatter 5 maybe"));
        assertEquals(List.of("/scatter <spreadDistance> <true|false>"), run("scatter far true"));
    }
    
    @Test
    public void assignTeamsUsesTheConfiguredColours() throws Exception {
        // Swaps colours 0 and 13, so Red comes first and the second colour is Black.
        editConfigAndRestart("'0': Aqua", "'0': Red", "'13': Red", "'13': Aqua");
        List<String> lines = run("assignTeams");
        assertEquals(List.of(VANILLA + "scoreboard teams add Red", VANILLA + "scoreboard teams option Red color Red", VANILLA + "minecraft:scoreboard teams join Red @a[team=,c=2]"), lines.subList(0, 3));
        assertEquals(VANILLA + "scoreboard teams add Black", lines.get(3));
        // Four players in teams of 2 (the c=2 in the selector) make two teams with three command
        // lines each, so the summary is the seventh line.
        assertEquals("Added 4 players to 2 teams", lines.get(6));
        assertEquals(List.of("Players can't be divided evenly!"), run("assignTeams 3"));
        for (int i = 0; i < 12; i++) {
            // This makes 16 players, so teams of 1 need 16 teams and every colour, grey ones
            // included.
            server.players.add(new Player(server.worlds.get(0)));
        }
        lines = run("assignTeams 1");
        assertTrue(lines.contains(VANILLA + "scoreboard teams option Dark_Gray color Dark_Gray") && lines.contains(VANILLA + "scoreboard teams option Gray color Gray"));
        server.players.add(new Player(server.worlds.get(0)));
        // A 17th player needs more teams than there are colours.
        assertEquals(List.of("Too many teams!"), run("assignTeams 1"));
    }
    
    @Test
    public void progressShowsTheEpisodeAndMarksItsEnd() {
        run("startGame 1");
        tick(40);
        assertEquals(List.of("Episode 0; time until next episode: 20:00"), run("progress"));
        // 20*60*20 ticks is 20 minutes at 20 ticks a second, one full episode.
        assertEquals(List.of("[UHC] MARK: End of episode 1 (20 minutes in)"), tick(20 * 60 * 20));
    }
    
    @Test
    public void ghastTearsBecomeGoldUnlessRegenPotionsAreAllowed() throws Exception {
        assertEquals(List.of(Material.GOLD_INGOT, 3), dropsOfDeath(EntityType.GHAST));
        assertEquals(List.of(Material.GHAST_TEAR, 3), dropsOfDeath(EntityType.BLAZE));
        plugin.allowRegen = true;
        assertEquals(List.of(Material.GHAST_TEAR, 3), dropsOfDeath(EntityType.GHAST));
    }
    
    /** Delivers the death of a mob dropping 3 ghast tears, and returns the type and amount it drops */
    private List<Object> dropsOfDeath(EntityType type) throws Exception {
        // The list must be mutable because the listener may replace items in it; List.of would
        // throw.
        List<ItemStack> drops = new ArrayList<>(List.of(new ItemStack(Material.GHAST_TEAR, 3)));
        plugin.getServer().getPluginManager().callEvent(new EntityDeathEvent(type, drops));
        // One stack is left afterwards, so the tears are replaced, not joined by gold.
        assertEquals(1, drops.size());
        return List.of(drops.get(0).getType(), drops.get(0).getAmount());
    }
    
    @Test
    public void tabCompletionOffersTheAcceptedArguments() {
        // The trailing space leaves an empty last argument (split with -1 keeps it), which every
        // option starts with.
        assertEquals(List.of("confirm", "stop"), server.tabComplete(server.console, "preloadChunks "));
        assertEquals(List.of("stop"), server.tabComplete(server.console, "preloadChunks S"));
        assertEquals(List.of("confirm"), server.tabComplete(server.console, "genWalls "));
        assertEquals(List.of("true"), server.tabComplete(server.console, "scatter 5 t"));
        // Only the second argument of scatter has options, so the distance gets none.
        assertEquals(List.of(), server.tabComplete(server.console, "scatter t"));
    }
}
