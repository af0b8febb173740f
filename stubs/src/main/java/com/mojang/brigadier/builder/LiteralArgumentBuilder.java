// Stand-in for Brigadier's LiteralArgumentBuilder.
package com.mojang.brigadier.builder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;

public class LiteralArgumentBuilder<S> {
    private final Map<String, LiteralArgumentBuilder<S>> children = new LinkedHashMap<>();
    private final String literal;
    private Command<S> command;
    public Predicate<S> requirement = source -> true;

    public LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> child) {
        // Here a second child with the same literal replaces the first; Brigadier merges such
        // children.
        children.put(child.literal, child);
        return this;
    }

    public LiteralArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public Map<String, LiteralArgumentBuilder<S>> getChildren() {
        return children;
    }

    public Command<S> getCommand() {
        return command;
    }
}
