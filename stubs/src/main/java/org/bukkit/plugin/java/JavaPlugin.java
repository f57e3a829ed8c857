// Stands in for Bukkit's JavaPlugin: a plug-in's main class, loaded with its plugin.yml from its jar.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private static final Map<Class<?>, JavaPlugin> loaded = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private PluginDescriptionFile description;
    private boolean enabled;

    /** Loads the main class that plugin.yml in the jar (or class folder) names. */
    public static JavaPlugin load(File jar) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, JavaPlugin.class.getClassLoader());
        PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.description = description;
        loaded.put(plugin.getClass(), plugin);
        description.getCommands().forEach((name, values) -> plugin.commands.put(name, new PluginCommand((String) values.get("usage"))));
        return plugin;
    }

    /**
     * Gives null for a class not loaded here, where Bukkit throws IllegalArgumentException.
     */
    public static <T extends JavaPlugin> T getPlugin(Class<T> main) { return main.cast(loaded.get(main)); }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            onEnable();
        } else {
            onDisable();
        }
    }

    public boolean isEnabled() { return enabled; }
    public PluginCommand getCommand(String name) { return commands.get(name); }
    public File getDataFolder() { return new File("plugins", description.getName()); }
    public PluginDescriptionFile getDescription() { return description; }
    /**
     * A plain logger named after the plug-in, not Bukkit's PluginLogger, which prefixes each
     * message with that name.
     */
    public Logger getLogger() { return Logger.getLogger(description.getName()); }

    /** Copies a file of the plug-in's jar into its data folder, unless it is there and replace is false. */
    public void saveResource(String name, boolean replace) {
        File target = new File(getDataFolder(), name);
        // An existing file is skipped silently when replace is false; Bukkit logs a warning.
        if (replace || !target.exists()) {
            try (InputStream in = getClass().getClassLoader().getResourceAsStream(name)) {
                target.getParentFile().mkdirs();
                Files.write(target.toPath(), in.readAllBytes());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
