/*
 * Registers the allmobs command tree once the mod initialises, after ChallengeManager.init has
 * restored the saved state and hooked its server events. Each subcommand hands the MinecraftServer
 * taken from the command source to one ChallengeManager method and then, except resume, replies to
 * the caller with a fixed confirmation.
 */
package de.pelveno.all_mobs;

import com.mojang.brigadier.Command;
import de.pelveno.all_mobs.manager.ChallengeManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

public class All_mobs implements ModInitializer {
    @Override
    public void onInitialize() {
        // 1. Initialisiere die Logik und lade den gespeicherten Stand
        ChallengeManager.init();

        // 2. Registriere die Befehle
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // The root literal has no executes of its own, so only its five subcommands can be
            // run.
            dispatcher.register(class_2170.method_9247("allmobs")

                    .then(class_2170.method_9247("start").executes(context -> {
                        // Unlike stop, reset and skip, start has no requires predicate, so any
                        // source that can run allmobs may start a run.
                        ChallengeManager.startChallenge(context.getSource().method_9211());
                        context.getSource().method_9226(() -> class_2561.method_43470("\u00a7aAll Mobs Challenge gestartet!"), false);
                        return Command.SINGLE_SUCCESS;
                    }))

                    .then(class_2170.method_9247("stop").requires(source -> source.method_9259(2)).executes(context -> {
                        ChallengeManager.stopChallenge(context.getSource().method_9211());
                        context.getSource().method_9226(() -> class_2561.method_43470("\u00a7cAll Mobs Challenge pausiert!"), false);
                        return Command.SINGLE_SUCCESS;
                    }))

                    .then(class_2170.method_9247("reset").requires(source -> source.method_9259(2)).executes(context -> {
                        ChallengeManager.resetChallenge(context.getSource().method_9211());
                        context.getSource().method_9226(() -> class_2561.method_43470("\u00a7eAll Mobs Challenge zur\u00fcckgesetzt!"), false);
                        return Command.SINGLE_SUCCESS;
                    }))


                    .then(class_2170.method_9247("resume").executes(context -> {
                        // No reply is sent here: resumeChallenge broadcasts its own message, and
                        // only when the run was paused.
                        ChallengeManager.resumeChallenge(context.getSource().method_9211());
                        return Command.SINGLE_SUCCESS;
                    }))
                    .then(class_2170.method_9247("skip").requires(source -> source.method_9259(2)).executes(context -> {
                        ChallengeManager.skipChallenge(context.getSource().method_9211());

                        // This confirmation is sent even when skipChallenge returned early because
                        // nothing was running or no target was set.
                        context.getSource().method_9226(() -> class_2561.method_43470("\u00a76Mob geskippt!"), false);
                        return Command.SINGLE_SUCCESS;
                    }))
            );
        });
    }
}
