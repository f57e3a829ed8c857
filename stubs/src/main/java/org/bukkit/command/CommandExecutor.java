// Stands in for Bukkit's CommandExecutor: carries out a command; false asks for its usage.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
