// Stand-in for Minecraft's PlayerManager (intermediary class_3324).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();

    public List<class_3222> method_14571() {
        return players;
    }

    // broadcast
    public void method_43514(class_2561 message, boolean overlay) {
        // overlay is ignored; Minecraft shows overlay messages above the hotbar.
        players.forEach(player -> player.messages.add(message));
        MinecraftServer.log(message);
    }
}
