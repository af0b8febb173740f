// Stand-in for Minecraft's ServerCommandSource (intermediary class_2168).
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public record class_2168(MinecraftServer server, int level) {
    public MinecraftServer method_9211() {
        return server;
    }

    // hasPermissionLevel
    public boolean method_9259(int required) {
        return level >= required;
    }

    // sendFeedback: the console prints it
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        // broadcastToOps is ignored, unlike in Minecraft, which also informs operators.
        MinecraftServer.log(feedback.get());
    }
}
