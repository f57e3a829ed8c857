// Stands in for the Paper server: loads one plug-in, runs 20 ticks a second and carries out console lines.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class Server implements PluginManager, BukkitScheduler {
    static {
        System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s [%3$s] %5$s%n");
    }

    /** Every line printed, in order. */
    public final List<String> out = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Online> players = new LinkedHashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final JavaPlugin plugin;
    private long tick;

    /** Loads the plug-in jar (or class folder), with its data folder under plugins/ here, and enables it. */
    public Server(File pluginJar) throws Exception {
        Bukkit.server = this;
        plugin = JavaPlugin.load(pluginJar);
        plugin.setEnabled(true);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File(args[0]));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            Scanner in = new Scanner(System.in);
            while (in.hasNextLine()) {
                lines.add(in.nextLine());
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        boolean running = true;
        for (long next = System.currentTimeMillis(); running; next += 50) {
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
            try {
                for (String line = lines.poll(); line != null && running; line = lines.poll()) {
                    running = server.console(line);
                }
                server.tick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Carries out one console line (see the README); false after "stop". */
    public boolean console(String line) throws Exception {
        String[] words = line.split(" ");
        boolean complete = words[0].equals("tab") && words.length > 1;
        if (words[0].equals("join")) {
            boolean pinged = words.length > 2 && !words[2].equals("op");
            Online player = new Online(words[1], pinged ? Integer.parseInt(words[2]) : 0, line.endsWith(" op"));
            players.put(words[1], player);
            call(new PlayerJoinEvent(player));
        } else if (words[0].equals("quit")) {
            call(new PlayerQuitEvent(players.get(words[1])));
            players.remove(words[1]);
        } else if (words[0].equals("stop")) {
            plugin.setEnabled(false);
            return false;
        } else {
            String name = words[complete ? 1 : 0];
            Console sender = name.startsWith("/") ? new Console("CONSOLE", true) : players.get(name);
            String[] command = line.substring(line.indexOf('/') + 1).split(" ", complete ? -1 : 0);
            PluginCommand pluginCommand = plugin.getCommand(command[0]);
            String[] args = Arrays.copyOfRange(command, 1, command.length);
            if (sender == null || pluginCommand == null) {
                print("Unknown line: " + line);
            } else if (complete) {
                print(name + " tab: " + String.join(", ", pluginCommand.tabComplete(sender, command[0], args)));
            } else {
                pluginCommand.execute(sender, command[0], args);
            }
        }
        return true;
    }

    /** Advances one tick and runs the tasks due in it. */
    public void tick() {
        tick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.next <= tick) {
                task.next += task.period;
                if (task.period <= 0) {
                    tasks.remove(task);
                }
                task.runnable.run();
            }
        }
    }

    private void call(Object event) throws Exception {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                // Only public handlers are found, called in no set order and without priorities;
                // Bukkit also registers non-public @EventHandler methods and orders them by
                // EventPriority.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    // A handler's exception leaves console() wrapped in InvocationTargetException,
                    // whereas Bukkit logs it and still calls the remaining handlers.
                    method.invoke(listener, event);
                }
            }
        }
    }

    private void print(String line) {
        out.add(line);
        System.out.println(line);
    }

    public void registerEvents(Listener listener, Plugin plugin) { listeners.add(listener); }
    public BukkitTask runTask(Plugin plugin, Runnable task) { return runTaskTimer(plugin, task, 0, 0); }

    /** In ticks: a delay of 0 runs at the next tick, a period of 0 runs once. */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, tick + Math.max(delay, 1), period);
        tasks.add(task);
        return task;
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable runnable) {
        new Thread(runnable).start();
        return new Task(runnable, tick, 0);
    }

    public Collection<? extends Player> getOnlinePlayers() { return players.values(); }
    /**
     * Fixed at 20 here; a real server returns its configured player limit.
     */
    public int getMaxPlayers() { return 20; }
    /**
     * Fixed here; a real server reports the version it runs.
     */
    public String getMinecraftVersion() { return "1.20.4"; }
    public String getVersion() { return "stand-in (MC: 1.20.4)"; }
    public String getName() { return "Server stand-in"; }
    /**
     * Always false here; a real server returns its online-mode setting.
     */
    public boolean getOnlineMode() { return false; }

    private final class Task implements BukkitTask {
        final Runnable runnable;
        final long period;
        long next;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        public void cancel() { tasks.remove(this); }
    }

    /** The console, or a player: an op has every permission, others none. */
    private class Console implements CommandSender {
        final String name;
        final boolean op;

        Console(String name, boolean op) {
            this.name = name;
            this.op = op;
        }

        public void sendMessage(String message) { print(name + ": " + message); }
        /**
         * Unlike Bukkit, a non-op is also refused permissions that default to true for everyone.
         */
        public boolean hasPermission(String permission) { return op; }
    }

    private class Online extends Console implements Player {
        final int ping;

        Online(String name, int ping, boolean op) {
            super(name, op);
            this.ping = ping;
        }

        public String getDisplayName() { return name; }
        public int getPing() { return ping; }

        public void setPlayerListHeaderFooter(String header, String footer) {
            print(name + " header: " + header);
            print(name + " footer: " + footer);
        }
    }
}
