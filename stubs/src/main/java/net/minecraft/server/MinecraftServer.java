// Stand-in for Minecraft's dedicated server.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1309;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3324;
import net.minecraft.class_7923;

public class MinecraftServer {
    public final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    public final class_3218 world = new class_3218(this);
    private final class_3324 playerManager = new class_3324();
    private int ticks;

    // Lets the mods register their commands, then fires SERVER_STARTED.
    public MinecraftServer() {
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public int method_3780() {
        return ticks;
    }

    // Runs a command line as the console; a leading / is dropped.
    public int runCommand(String line) {
        return dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, new class_2168(this, 4));
    }

    public class_3222 join(String name) {
        class_3222 player = new class_3222(name);
        playerManager.method_14571().add(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player), null, this);
        return player;
    }

    public void kill(String playerName, String typeId) {
        class_3222 player = playerManager.method_14571().stream()
                .filter(p -> p.method_5477().getString().equals(playerName)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No player online: " + playerName));
        class_2960 id = class_2960.method_60654(typeId);
        if (!class_7923.field_41177.method_10235().contains(id)) throw new IllegalArgumentException("Unknown entity type: " + typeId);
        // Fires the event without any entity dying, whereas Minecraft fires it from an actual
        // kill.
        ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.invoker()
                .afterKilledOtherEntity(world, player, new class_1309(class_7923.field_41177.method_10223(id)));
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            ticks++;
            // Only END_SERVER_TICK fires; Fabric also fires START_SERVER_TICK before each tick.
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        }
    }

    public void stop() {
        // Only SERVER_STOPPING fires and the server keeps working afterwards, unlike Minecraft,
        // which then shuts down and fires SERVER_STOPPED.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
    }

    // without colour codes
    public static void log(class_2561 text) {
        System.out.println(text.getString().replaceAll("\u00a7.", ""));
    }
}
