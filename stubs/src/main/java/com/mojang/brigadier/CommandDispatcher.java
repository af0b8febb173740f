// Stand-in for Brigadier's CommandDispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public LiteralArgumentBuilder<S> getRoot() {
        return root;
    }

    // an unknown, not permitted or incomplete command is an IllegalArgumentException
    public int execute(String input, S source) {
        LiteralArgumentBuilder<S> node = root;
        for (String word : input.trim().split(" +")) {
            node = node.getChildren().get(word);
            // Brigadier reports this with CommandSyntaxException, not IllegalArgumentException.
            if (node == null || !node.requirement.test(source)) throw new IllegalArgumentException("Unknown command: " + input);
        }
        if (node.getCommand() == null) throw new IllegalArgumentException("Incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source));
    }
}
