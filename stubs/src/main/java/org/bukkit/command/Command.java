// Stands in for Bukkit's Command: what an executor and a tab completer are handed.
package org.bukkit.command;

public abstract class Command {
}
