/*
 * Refreshes every player's tab list when someone joins or leaves, so counts and names stay current
 * between timer runs. On join it also runs an update check for players with the edit permission.
 */
package eu.evlemex.cooltab;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class JoinQuit implements Listener {
    private final Updater updater;
    private final int resourceId;


    public JoinQuit(Updater updater, int resourceId) {
        this.updater = updater;
        this.resourceId = resourceId;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        // Every player's list is rebuilt, not only the joiner's, because the online count changes
        // for everyone.
        BuildTablist.sendTablist();
        if (p.hasPermission("cooltab.edit")) {
            // Only players who may use /cooltab get the check, with the resource id given to the
            // constructor.
            updater.checkForUpdates(resourceId, p);
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        // Runs on the next tick, once the leaver is no longer online, so the player count shown changes.
        Bukkit.getScheduler().runTask(JavaPlugin.getPlugin(CoolTab.class), BuildTablist::sendTablist);
    }
}
