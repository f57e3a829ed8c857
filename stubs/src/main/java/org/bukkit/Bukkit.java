// Stands in for Bukkit's static entry point: hands every call on to the running stand-in server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    /**
     * Assigned directly with no guard in this stub, unlike Bukkit's setServer, which throws once a
     * server is already set.
     */
    static Server server;

    public static Server getServer() { return server; }
    public static PluginManager getPluginManager() { return server; }
    public static BukkitScheduler getScheduler() { return server; }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static int getMaxPlayers() { return server.getMaxPlayers(); }
    public static String getMinecraftVersion() { return server.getMinecraftVersion(); }
    public static String getVersion() { return server.getVersion(); }
    public static String getName() { return server.getName(); }
    public static boolean getOnlineMode() { return server.getOnlineMode(); }
}
