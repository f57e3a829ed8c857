/*
 * Plugin entry point: on enable it creates the config file if it is missing, then registers the
 * join and quit listener, the command executor, the tab completer and metrics. Last, if
 * auto-update is set in the config, it starts the repeating tab-list refresh. It holds the static
 * chat prefix and the timer handle that Commands replaces.
 */
package eu.evlemex.cooltab;

import org.bstats.bukkit.Metrics;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public final class CoolTab extends JavaPlugin
{
    public static String prefix = "§a§lCoolTab§7> §r";
    /**
     * Shared with Commands.restartTimer, which cancels and replaces this task; it stays null while
     * auto-update is off.
     */
    static BukkitTask timer;
    private Commands commands;

    @Override
    public void onEnable() {
        //Load config.yml
        File file = new File(getDataFolder(), "config.yml");
        //Saves the default config to the plugin's data folder if it doesn't exist
        if (!file.exists())
        {
            // Copies the config.yml bundled in the plugin jar; false means an existing file is
            // never overwritten.
            saveResource("config.yml", false);
            getLogger().info("Configuration file created.");
        }
        // The file is loaded after the possible copy, so on first start the bundled defaults are
        // read.
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);

        //Enable Auto-Updater
        Updater updater = new Updater(this);
        JoinQuit joinQuit = new JoinQuit(updater, 107328);
        Bukkit.getPluginManager().registerEvents(joinQuit, this);
        getCommand("cooltab").setExecutor(new Commands());
        commands = new Commands();
        commands.registerTabCompleter(this);


        int pluginId = 17385;
        new Metrics(this, pluginId);

        getLogger().info("Plugin loaded!");


        //Refresh the tablist periodically if auto-update is enabled
        Long interval = cfg.getLong("interval");
        boolean update = cfg.getBoolean("auto-update");
        if (update)
        {
            // Seconds become ticks at 20 per second, so an interval of 30 repeats every 600 ticks,
            // and the first refresh runs at once.
            timer = new BukkitRunnable() {
                @Override
                public void run() {
                    BuildTablist.sendTablist();
                }
            }.runTaskTimer(this, 0L, interval * 20L);
        }
    }

    @Override
    public void onDisable() {
        getLogger().info("Plugin stopped!");
    }
}
