/*
 * Handles /cooltab for players with the cooltab.edit permission, dispatching on the first argument
 * to toggle auto-update, set the refresh interval, or edit one header or footer line. It keeps its
 * own copy of the config file and the auto-update and interval values read when the object is
 * created. Each handler changes that copy and saves it back to the same file that BuildTablist
 * rereads. Changing auto-update or the interval also replaces the shared CoolTab.timer, so the
 * refresh schedule follows at once.
 */
package eu.evlemex.cooltab;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Commands implements CommandExecutor {

    /**
     * This is the same relative path that BuildTablist reads.
     */
    private File file = new File("plugins/CoolTab/config.yml");
    /**
     * The file is loaded once, when the object is created, and every handler edits this in-memory
     * copy and saves the whole copy back.
     */
    private YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);

    /**
     * If a key is missing, Bukkit's getters give false and 0 here.
     */
    private boolean update = cfg.getBoolean("auto-update");
    private Long interval = cfg.getLong("interval");


    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // For a non-player sender such as the console, returning false makes Bukkit show the usage
        // text from the plugin description.
        if (!(sender instanceof Player)) {
            return false;
        }

        Player player = (Player) sender;

        // The permission check comes before any argument is read, so a player without it only ever
        // gets this message.
        if (!player.hasPermission("cooltab.edit")) {
            player.sendMessage(CoolTab.prefix + "§cYou don't have permission to execute this command.");
            return true;
        }

        if (args.length == 0) {
            displayUsage(player);
            return true;
        }

        // The sub-command is lowercased, so "Header" and "HEADER" both match.
        String subCommand = args[0].toLowerCase();
        switch (subCommand) {
            case "update":
                handleUpdateCommand(player);
                break;
            case "interval":
                handleIntervalCommand(player, args);
                break;
            case "header":
                handleHeaderCommand(player, args);
                break;
            case "footer":
                handleFooterCommand(player, args);
                break;
            default:
                displayUsage(player);
                break;
        }
        return true;
    }

    // Method to handle update command
    private void handleUpdateCommand(Player player) {
        // restartTimer reads this toggled value, so turning auto-update off cancels the running
        // timer and leaves CoolTab.timer null.
        update = !update; // Toggle update status
        cfg.set("auto-update", update);
        player.sendMessage(CoolTab.prefix + "§7Auto-Update is now " + (update ? "§aactivated" : "§cdeactivated") + "§7.");
        saveChanges(player);
        restartTimer();
    }

    // Method to handle interval command
    private void handleIntervalCommand(Player player, String[] args) {
        if (args.length != 2) {
            player.sendMessage(CoolTab.prefix + "§7Usage: /cooltab interval [Interval in seconds].");
            return;
        }

        try {
            // Zero and negative numbers also parse, and the value is stored in seconds;
            // restartTimer multiplies it by 20 to get ticks, so 5 gives a period of 100.
            Long newInterval = Long.valueOf(args[1]);
            cfg.set("interval", newInterval);
            interval = newInterval;
            player.sendMessage(CoolTab.prefix + "§7Interval updated to §f " + newInterval + " §7seconds.");
            saveChanges(player);
            restartTimer();
        } catch (NumberFormatException e) {
            player.sendMessage(CoolTab.prefix + "§cInvalid interval, please enter a valid number of seconds.");
        }
    }

    // Method to handle header command
    private void handleHeaderCommand(Player player, String[] args)
    {
        // With only a line number this command removes that line; with text after the number it
        // sets that line.
        if (args.length < 2)
        {
            player.sendMessage(CoolTab.prefix + "§7Usage: /cooltab header [Line] [Text].");
            return;
        }

        List<String> header = cfg.getStringList("header");

        try
        {
            // Non-numeric input, values outside the int range and a missing line to remove land in
            // the catch below.
            int lineNumber = Integer.parseInt(args[1]);

            // Negative numbers get the same message that the catch gives for unparsable input.
            if (lineNumber < 0)
            {
                player.sendMessage(CoolTab.prefix + "§cPlease enter a valid number for the line number.");
                return;
            }

            // Pads with empty lines so lineNumber is a valid index for set. For
            // example, size 2 and line 4 adds 3 lines, giving size 5.
            if (lineNumber >= header.size() && args.length > 2)
            {
                int emptyLines = lineNumber - header.size() + 1;
                for (int i = 0; i < emptyLines; i++)
                {
                    header.add("");
                }
            }

            if (args.length == 2)
            {
                header.remove(lineNumber);
                player.sendMessage(CoolTab.prefix + "§7Header line " + lineNumber + " removed!");
            }
            else
            {
                // Each remaining argument is color-translated and followed by a space, so
                // "/cooltab header 0 &aHi there" stores "§aHi there " with a trailing space.
                StringBuilder text = new StringBuilder();
                for (int i = 2; i < args.length; i++)
                {
                    text.append(ChatColor.translateAlternateColorCodes('&', args[i]) + " ");
                }
                header.set(lineNumber, text.toString());
                player.sendMessage(CoolTab.prefix + "§7Header updated!");
            }
            // If the save fails, the player is told, but the change stays in the in-memory copy
            // and is written by the next successful save.
            cfg.set("header", header);

            try
            {
                cfg.save(file);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                player.sendMessage(CoolTab.prefix + "§cError while trying to save changes.");
            }
        }
        catch (NumberFormatException | IndexOutOfBoundsException e)
        {
            player.sendMessage(CoolTab.prefix + "§cPlease enter a valid number for the line number.");
        }
    }

    // Method to handle footer command
    private void handleFooterCommand(Player player, String[] args)
    {
        // Mirrors handleHeaderCommand on the footer list: negative or unparsable numbers are
        // refused, setting past the end pads with empty lines, and two arguments remove a line.
        if (args.length < 2)
        {
            player.sendMessage(CoolTab.prefix + "§7Usage: /cooltab footer [Line] [Text].");
            return;
        }

        List<String> footer = cfg.getStringList("footer");

        try
        {
            int lineNumber = Integer.parseInt(args[1]);

            if (lineNumber < 0)
            {
                player.sendMessage(CoolTab.prefix + "§cPlease enter a valid number for the line number.");
                return;
            }

            if (lineNumber >= footer.size() && args.length > 2)
            {
                int emptyLines = lineNumber - footer.size() + 1;
                for (int i = 0; i < emptyLines; i++)
                {
                    footer.add("");
                }
            }

            if (args.length == 2)
            {
                footer.remove(lineNumber);
                player.sendMessage(CoolTab.prefix + "§7Footer line " + lineNumber + " removed!");
            }
            else
            {
                StringBuilder text = new StringBuilder();
                for (int i = 2; i < args.length; i++)
                {
                    text.append(ChatColor.translateAlternateColorCodes('&', args[i]) + " ");
                }
                footer.set(lineNumber, text.toString());
                player.sendMessage(CoolTab.prefix + "§7Footer updated!");
            }
            cfg.set("footer", footer);

            try
            {
                cfg.save(file);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                player.sendMessage(CoolTab.prefix + "§cError while trying to save changes.");
            }
        }
        catch (NumberFormatException | IndexOutOfBoundsException e)
        {
            player.sendMessage(CoolTab.prefix + "§cPlease enter a valid number for the line number.");
        }
    }

    // Method to save changes to config file
    private void saveChanges(Player player) {
        // Used by the update and interval handlers, which have no save of their own.
        try {
            cfg.save(file);
        } catch (IOException e) {
            e.printStackTrace();
            player.sendMessage(CoolTab.prefix + "§cError while trying to save changes.");
        }
    }

    // Replaces the refresh timer that CoolTab started, so new settings apply at once.
    private void restartTimer() {
        // The old task is cancelled first, so two repeating refreshes never run side by side.
        if (CoolTab.timer != null) {
            CoolTab.timer.cancel();
        }
        // The first run comes with no delay, and the period is the interval in seconds times 20
        // ticks, so 10 seconds repeats every 200 ticks.
        CoolTab.timer = update ? Bukkit.getScheduler().runTaskTimer(JavaPlugin.getPlugin(CoolTab.class), BuildTablist::sendTablist, 0L, interval * 20L) : null;
    }

    // Method to display usage instructions
    private void displayUsage(Player player) {
        // Shown when no argument is given or the sub-command is not recognised.
        player.sendMessage("§7§m---------§7[§a§lCoolTab§7]§7§m---------");
        player.sendMessage("");
        player.sendMessage(CoolTab.prefix + "§7/cooltab update");
        player.sendMessage(CoolTab.prefix + "§7/cooltab interval [Interval in seconds]");
        player.sendMessage(CoolTab.prefix + "§7/cooltab header [Line] [Text]");
        player.sendMessage(CoolTab.prefix + "§7/cooltab footer [Line] [Text]");
        player.sendMessage("");
        player.sendMessage("§8If you want to support this and following plugins,");
        player.sendMessage("§8visit our server: play.mc-server.example");
    }

    public void registerTabCompleter(JavaPlugin plugin) {
        // This looks up the "cooltab" command from the plugin description and gives it a new
        // CoolTabCompleter; onEnable calls it.
        plugin.getCommand("cooltab").setTabCompleter(new CoolTabCompleter());
    }
}
