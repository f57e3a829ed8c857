/*
 * Suggests completions for /cooltab: the sub-command names for the first argument, and fixed hint
 * text for the line number, interval and text positions.
 */
package eu.evlemex.cooltab;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class CoolTabCompleter implements TabCompleter {

    private final List<String> subCommands = Arrays.asList("update", "interval", "header", "footer");

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            // All four names come back whatever has been typed so far.
            return subCommands;
        } else if (args.length == 2 && args[0].equalsIgnoreCase("interval")) {
            return Collections.singletonList("<interval in seconds>");
        } else if (args.length == 2 && (args[0].equalsIgnoreCase("header") || args[0].equalsIgnoreCase("footer"))) {
            return Collections.singletonList("<line number>");
        } else if (args.length == 3 && (args[0].equalsIgnoreCase("header") || args[0].equalsIgnoreCase("footer"))) {
            return Collections.singletonList("<text>");
        }
        // Any other position, such as a fourth argument or an argument after "update", gets no
        // suggestions.
        return Collections.emptyList();
    }
}
