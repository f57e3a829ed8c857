/*
 * Builds each online player's tab-list header and footer from the "header" and "footer" string
 * lists in the config file, filling in placeholders per player. The file is read from disk on
 * every call, so lines saved by the /cooltab command show on the next refresh without a restart.
 * The date and time strings are formatted once per call, so every player gets the same stamp. The
 * repeating timer and the join and quit handlers call sendTablist.
 */
package eu.evlemex.cooltab;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class BuildTablist {

    /**
     * Sends the tablist to all online players
     */
    public static void sendTablist() {
        // The path is relative to the server's working directory and is the same file that
        // Commands saves to.
        File file = new File("plugins/CoolTab/config.yml");
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);

        SimpleDateFormat formatterDate = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat formatterTime = new SimpleDateFormat("HH:mm");
        // One Date feeds both formatters, so the date and the time come from the same instant:
        // "dd/MM/yyyy" gives day, month and four-digit year, and "HH:mm" gives a 24-hour clock.
        Date date = new Date();
        String dateString = formatterDate.format(date);

        String timeString = formatterTime.format(date);
        for (Player player : Bukkit.getOnlinePlayers()) {
            // The list is fetched inside the player loop, and the loop below writes the filled
            // text back into it by index, so each player's lines are built from the configured
            // text.
            List<String> tabHeader = cfg.getStringList("header");
            int headerIndex = 0;
            for (String headerLine : tabHeader) {
                // Color codes are translated before the placeholders are replaced, so text
                // inserted later, such as a display name, is not color-translated here.
                String newHeaderLine = ChatColor.translateAlternateColorCodes('&', headerLine);
                // %0% becomes a single space, and %onlineplayers% is the count at the moment of
                // this call.
                tabHeader.set(headerIndex, newHeaderLine
                        .replaceAll("%version%", Bukkit.getMinecraftVersion())
                        .replaceAll("%maxplayers%", String.valueOf(Bukkit.getMaxPlayers()))
                        .replaceAll("%onlineplayers%", String.valueOf(Bukkit.getServer().getOnlinePlayers().size()))
                        .replace("%player%", player.getDisplayName())
                        .replaceAll("%date%", dateString)
                        .replaceAll("%time%", timeString)
                        .replaceAll("%ping%", String.valueOf(player.getPing()))
                        .replaceAll("%0%", " ")
                );
                headerIndex++;
            }
            // The footer goes through the same steps as the header.
            List<String> tabFooter = cfg.getStringList("footer");
            int footerIndex = 0;
            for (String footerLine : tabFooter) {
                String newFooterLine = ChatColor.translateAlternateColorCodes('&', footerLine);
                tabFooter.set(footerIndex, newFooterLine
                        .replaceAll("%version%", Bukkit.getMinecraftVersion())
                        .replaceAll("%maxplayers%", String.valueOf(Bukkit.getMaxPlayers()))
                        .replaceAll("%onlineplayers%", String.valueOf(Bukkit.getServer().getOnlinePlayers().size()))
                        .replace("%player%", player.getDisplayName())
                        .replaceAll("%date%", dateString)
                        .replaceAll("%time%", timeString)
                        .replaceAll("%ping%", String.valueOf(player.getPing()))
                        .replaceAll("%0%", " ")
                );
                footerIndex++;
            }
            // Each line after the first is prefixed with the "§r" reset code, so colors don't
            // carry over from the line above: ["&aA", "B"] becomes "§aA\n§rB".
            String header = String.join("\n§r", tabHeader);
            String footer = String.join("\n§r", tabFooter);

            player.setPlayerListHeaderFooter(header, footer);
        }
    }
}
