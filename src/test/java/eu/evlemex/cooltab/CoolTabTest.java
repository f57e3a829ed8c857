package eu.evlemex.cooltab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Runs the plug-in from target/classes in the stand-in server, in target/server. */
class CoolTabTest {

    private static final File CONFIG = new File("plugins/CoolTab/config.yml");
    private static final String ALICE = "Alice: " + CoolTab.prefix;
    private Server server;

    @BeforeEach
    void start() throws Exception {
        // Both files are removed so that nothing an earlier test wrote carries over; the bStats
        // config has to exist before the plug-in is enabled below.
        Files.deleteIfExists(CONFIG.toPath());
        Files.deleteIfExists(Path.of("updates/107328"));
        Files.createDirectories(Path.of("plugins/bStats"));
        Files.writeString(Path.of("plugins/bStats/config.yml"), "enabled: false\n");
        // The constructor loads the plug-in from the compiled classes and enables it at once.
        server = new Server(new File("../classes"));
    }

    @AfterEach
    void stop() throws Exception {
        server.console("stop");
    }

    private void run(String... lines) throws Exception {
        for (String line : lines) {
            server.console(line);
        }
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
        }
    }

    /** The last line printed that starts with start, or "" when there is none. */
    private String last(String start) {
        // Copied first because the update check adds lines from another thread while this stream
        // runs; the reduce keeps the last match, so lines A1, B, A2 with start A give A2.
        return List.copyOf(server.out).stream().filter(line -> line.startsWith(start)).reduce("", (a, b) -> b);
    }

    private static YamlConfiguration config() {
        return YamlConfiguration.loadConfiguration(CONFIG);
    }

    @Test
    void joinSendsTablistWithPlaceholdersFilled() throws Exception {
        // Without the op flag: ping 30, and a player with no permissions.
        run("join Alice 30");
        String tab = last("Alice header: ") + "\n" + last("Alice footer: ");
        String now = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());
        assertEquals("Alice header: §a§lCoolTab\n§r§7Welcome, §fAlice\n§r§7Online: §a1/20\n"
                + "Alice footer: §7Ping: §a30 ms §7| Version 1.20.4\n§r§7" + now, tab);
    }

    @Test
    void quitLowersOnlineCountAtNextTick() throws Exception {
        ticks(1);
        run("join Alice", "join Bob");
        assertTrue(last("Alice header: ").endsWith("2/20"));
        // The quit event comes while Bob still counts as online, so the count only falls at the
        // next refresh tick.
        run("quit Bob");
        ticks(1);
        assertTrue(last("Alice header: ").endsWith("1/20"));
    }

    @Test
    void startSavesDefaultConfigThatFirstChangeKeeps() throws Exception {
        // Stored text gets a trailing space, and the saved header still has three lines, so the
        // first change kept the defaults already in the file.
        run("join Alice 0 op", "Alice /cooltab header 0 Hi");
        YamlConfiguration config = config();
        assertTrue(config.getBoolean("auto-update"));
        assertEquals(5, config.getLong("interval"));
        assertEquals("Hi ", config.getStringList("header").get(0));
        assertEquals(3, config.getStringList("header").size());
        assertEquals(2, config.getStringList("footer").size());
    }

    @Test
    void autoUpdateShowsConfigEditsAfterInterval() throws Exception {
        run("join Alice 0 op");
        ticks(1);
        YamlConfiguration config = config();
        config.set("header", List.of("&bEdited"));
        config.save(CONFIG);
        // The default interval of 5 seconds is 100 ticks: the refresh that ran at tick 1 comes
        // back at tick 101, so the edit is absent at tick 100 and shown one tick later.
        ticks(99);
        assertFalse(last("Alice header: ").contains("Edited"));
        ticks(1);
        assertEquals("Alice header: §bEdited", last("Alice header: "));
        run("Alice /cooltab interval 1");
        int shown = server.out.size();
        ticks(21);
        // An interval of 1 second is 20 ticks; 21 ticks hold two refreshes, each printing a header
        // line and a footer line for Alice.
        assertEquals(shown + 4, server.out.size());
        // This switches automatic refreshes off, so the next 100 ticks print nothing.
        run("Alice /cooltab update");
        shown = server.out.size();
        ticks(100);
        assertEquals(shown, server.out.size());
    }

    @Test
    void commandsChangeConfig() throws Exception {
        List<String> header = config().getStringList("header");
        List<String> footer = config().getStringList("footer");
        run("join Alice 0 op", "Alice /cooltab update", "Alice /cooltab interval 7", "Alice /cooltab header 0 &bHi there",
                "Alice /cooltab header 1", "Alice /cooltab footer 3 End");
        assertEquals(ALICE + "§7Footer updated!", last("Alice: "));
        YamlConfiguration config = config();
        assertFalse(config.getBoolean("auto-update"));
        assertEquals(7, config.getLong("interval"));
        // The &b code is saved as §b.
        assertEquals(List.of("§bHi there ", header.get(2)), config.getStringList("header"));
        assertEquals(List.of(footer.get(0), footer.get(1), "", "End "), config.getStringList("footer"));
    }

    @Test
    void playerWithoutPermissionIsRefused() throws Exception {
        run("join Bob", "Bob /cooltab update");
        assertEquals("Bob: " + CoolTab.prefix + "§cYou don't have permission to execute this command.", last("Bob: "));
        assertTrue(config().getBoolean("auto-update"));
    }

    @Test
    void consoleGetsUsage() throws Exception {
        // A line starting with / comes from the console; the reply has no prefix because it is the
        // plugin.yml usage, sent when the executor returns false.
        run("/cooltab update");
        assertEquals("CONSOLE: /cooltab update|interval|header|footer", last("CONSOLE: "));
    }

    @Test
    void emptyOrUnknownSubcommandShowsUsage() throws Exception {
        run("join Alice 0 op", "Alice /cooltab", "Alice /cooltab nothing");
        // The empty subcommand and the unknown one each send the help once, and the help includes
        // this header line.
        assertEquals(2, server.out.stream().filter((ALICE + "§7/cooltab header [Line] [Text]")::equals).count());
    }

    @Test
    void tabCompletes() throws Exception {
        // Each line ends with a space so the last argument is empty; INTERVAL in capitals is
        // completed like interval, and text already begun gets no suggestion.
        run("join Alice", "tab Alice /cooltab ", "tab Alice /cooltab INTERVAL ", "tab Alice /cooltab footer ",
                "tab Alice /cooltab header 2 ", "tab Alice /cooltab header 2 a ");
        assertEquals(List.of("Alice tab: update, interval, header, footer", "Alice tab: <interval in seconds>",
                "Alice tab: <line number>", "Alice tab: <text>", "Alice tab: "),
                server.out.stream().filter(line -> line.startsWith("Alice tab: ")).toList());
    }

    @Test
    void opIsToldOfNewerVersionOnly() throws Exception {
        Path latest = Path.of("updates/107328");
        Files.createDirectories(latest.getParent());
        Files.writeString(latest, "1.0");
        run("join Alice 0 op");
        // Gives Alice's check time to finish while this file still says 1.0, the plug-in's own
        // version, before it changes to 1.1 for Bob.
        Thread.sleep(500);
        Files.writeString(latest, "1.1");
        run("join Bob 0 op");
        // Waits up to 50 × 100 ms = 5 s for Bob's message from the asynchronous check.
        for (int i = 0; i < 50 && last("Bob: ").isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals("Bob: " + CoolTab.prefix + "§7A new version is available: §a1.1 §7(this is §c1.0§7).", last("Bob: "));
        assertEquals("", last("Alice: "));
    }

    @Test
    void wrongArgumentsAreRefusedAndLeaveConfig() throws Exception {
        // Snapshot of the default file, compared byte for byte at the end to show that no refused
        // command wrote to it.
        String before = Files.readString(CONFIG.toPath());
        run("join Alice 0 op");
        String number = "§cPlease enter a valid number for the line number.";
        // A negative line number is refused like a non-number, and a subcommand without arguments
        // gets its usage.
        String[][] cases = {
            {"interval abc", "§cInvalid interval, please enter a valid number of seconds."},
            {"interval", "§7Usage: /cooltab interval [Interval in seconds]."},
            {"header x Hi", number}, {"header -1 Hi", number}, {"header", "§7Usage: /cooltab header [Line] [Text]."},
            {"footer x", number}, {"footer -1", number}, {"footer", "§7Usage: /cooltab footer [Line] [Text]."},
        };
        for (String[] c : cases) {
            run("Alice /cooltab " + c[0]);
            // c[0] names the failing case in the assertion message.
            assertEquals(ALICE + c[1], last("Alice: "), c[0]);
        }
        assertEquals(before, Files.readString(CONFIG.toPath()));
    }
}
