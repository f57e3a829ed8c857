// Stands in for Bukkit's Player: an online player who can be sent messages and a tablist.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
    String getDisplayName();

    int getPing();

    void setPlayerListHeaderFooter(String header, String footer);
}
