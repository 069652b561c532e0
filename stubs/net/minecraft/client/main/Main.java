// Stand-in for Minecraft 1.20.1's launcher: starts the game with the mod on a world folder and reads the player's actions,
// one a line, from standard input (see README); runs at 20 ticks a second.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Main {
    public static void main(String[] args) throws Exception {
        String world = "world", name = "Player";
        boolean cheats = true;
        Path dir = Path.of("run");
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--world" -> world = args[++i];
                case "--username" -> name = args[++i];
                case "--gameDir" -> dir = Path.of(args[++i]);
                case "--no-cheats" -> cheats = false;
                // An unknown argument throws here, whereas the game's launcher ignores
                // unrecognized options and only lists them.
                default -> throw new IllegalArgumentException("unknown argument " + args[i]);
            }
        }
        Game game = Game.start(dir, world, name, cheats);
        System.out.println("[game] " + name + " joined world " + world + "; type actions, one a line (quit to leave)");
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String l; (l = in.readLine()) != null; ) lines.put(l);
                lines.put("quit");
            } catch (Exception e) { lines.add("quit"); }
        }, "input");
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        int waiting = 0;
        // The game's launcher opens a window and runs a render loop; this loop draws nothing and
        // only ticks the game, taking one input line at a time.
        while (!game.quit()) {
            if (waiting == 0) {
                String l = lines.poll();
                if (l != null) {
                    if (l.strip().startsWith("wait ")) waiting = Integer.parseInt(l.strip().substring(5).trim());
                    else if (!game.run(l)) break;
                }
            }
            game.tick();
            if (waiting > 0) waiting--;
            next += TimeUnit.MILLISECONDS.toNanos(50);
            long sleep = next - System.nanoTime();
            if (sleep > 0) Thread.sleep(sleep / 1_000_000, (int) (sleep % 1_000_000));
            else next = System.nanoTime();
        }
        game.close();
        System.out.println("[game] saved and closed");
        System.exit(0);
    }
}
