/*
 * Fetches the latest version of a resource from the update API off the caller's thread, and
 * messages the player when it differs from the plug-in's own version; a failed request is only
 * logged.
 */
package eu.evlemex.cooltab;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Tells a player when SpigotMC lists a newer version of the plugin. The system property
 * cooltab.update-url replaces the base of the update API's URL.
 */
public class Updater {

    private final JavaPlugin plugin;

    public Updater(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void checkForUpdates(int resourceId, Player player) {
        // Read on the calling thread; the resource id is appended to this base as it is.
        String base = System.getProperty("cooltab.update-url", "https://api.spigotmc.org/legacy/update.php?resource=");
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try (InputStream in = new URL(base + resourceId).openStream()) {
                // Trimmed so that a response of 1.1 followed by a newline still equals version
                // 1.1.
                String latest = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                String current = plugin.getDescription().getVersion();
                if (!latest.equals(current)) {
                    player.sendMessage(CoolTab.prefix + "§7A new version is available: §a" + latest + " §7(this is §c" + current + "§7).");
                }
            } catch (IOException e) {
                plugin.getLogger().warning("Could not check for updates: " + e);
            }
        });
    }
}
