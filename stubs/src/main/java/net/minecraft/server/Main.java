// Stand-in for the server's start with Fabric: loads the mods, starts the server, reads the console.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import de.pelveno.all_mobs.manager.ChallengeManager;
import net.fabricmc.api.ModInitializer;
import net.minecraft.class_3213;

public class Main {
    public static MinecraftServer start() throws Exception {
        try (Reader json = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            // Each entry must be a plain class name; Fabric also accepts object entries and method
            // or field references.
            for (JsonElement entrypoint : JsonParser.parseReader(json).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
            }
        }
        return new MinecraftServer();
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer server = start();
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = console.readLine()) != null && !line.trim().equals("stop")) {
            String[] words = line.trim().split(" +");
            try {
                // join, kill, tick and bossbar are console words of this stub only; Minecraft's
                // console dispatches every line as a command.
                switch (words[0]) {
                    case "join" -> server.join(words[1]);
                    case "kill" -> server.kill(words[1], words[2]);
                    case "tick" -> server.tick(Integer.parseInt(words[1]));
                    case "bossbar" -> {
                        class_3213 bar = ChallengeManager.bossBar;
                        System.out.println(bar.name.getString() + " | " + (bar.color == class_3213.class_1260.field_5785 ? "green" : "purple")
                                + " | " + Math.round(bar.percent * 100) + "% | players: "
                                + bar.method_14092().stream().map(p -> p.method_5477().getString()).collect(Collectors.joining(", ")));
                    }
                    default -> server.runCommand(line.trim());
                }
            } catch (RuntimeException e) {
                System.out.println("Error: " + e.getMessage());
            }
        }
        server.stop();
    }
}
