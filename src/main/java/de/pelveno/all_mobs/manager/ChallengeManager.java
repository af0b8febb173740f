/*
 * Holds one process-wide run of a kill-every-mob challenge in static fields: a running flag, the
 * current target type, a queue of remaining type ids and a bossBar. init must run once, before the
 * server starts; it loads the saved state and registers tick, lifecycle, connection and kill
 * listeners that read and change those fields. Commands and kills enter through the public
 * methods, which advance the queue through pickNextMob, toggle the flag through setRunning,
 * refresh the bar and write the state file. The file is written on each change, every 100 ticks
 * and on shutdown, and read only at init.
 */
package de.pelveno.all_mobs.manager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_1259;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3213;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public class ChallengeManager {
    /**
     * Gates kill handling and bar visibility; load restores it, so a run saved while active comes
     * back active after a restart.
     */
    public static boolean isRunning = false;
    /**
     * Null before the first reset, after loading a file whose target flag is false, and after the
     * queue runs out; kills are ignored while it is null.
     */
    public static class_1299<?> currentTarget = null;
    /**
     * Stores ids rather than types so they can be written as strings; index 0 is always the next
     * candidate because pickNextMob removes from the head.
     */
    public static List<class_2960> remainingMobs = new ArrayList<>();
    /**
     * Created only in the SERVER_STARTED callback, so it is still null during load; every use in
     * this class checks for null first.
     */
    public static class_3213 bossBar;

    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("allmobs_challenge.dat");
    /**
     * The value of method_3780 at the last periodic save; starting at 0, the first periodic save
     * happens when that value reaches 100.
     */
    private static long lastSaveTick = 0;

    public static void init() {
        load();

        // Runs after every server tick and brings bar membership in line with the flag, which also
        // covers a run restored as active before the bar existed.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // 1. Bossbar sichtbarkeit steuern
            if (bossBar != null) {
                if (isRunning) {
                    // Wenn aktiv: Alle Online-Spieler zur Bossbar hinzufügen falls sie fehlen
                    for (class_3222 player : server.method_3760().method_14571()) {
                        // The contains check keeps a player who is already on the bar from being
                        // added again on each tick.
                        if (!bossBar.method_14092().contains(player)) {
                            bossBar.method_14088(player);
                        }
                    }
                } else {
                    // Wenn pausiert: Alle bei allen Spielern entfernen
                    if (!bossBar.method_14092().isEmpty()) {
                        bossBar.method_14094();
                    }
                }
            }

            // 2. Speichern alle 100 Ticks
            long currentTick = server.method_3780();
            // Example: with lastSaveTick 250, ticks 251 to 349 skip the save, tick 350 saves and
            // stores 350.
            if (currentTick - lastSaveTick >= 100) {
                save();
                lastSaveTick = currentTick;
            }
        });
        // 1. SICHERES SPEICHERN
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> save());

        // 2. BOSSBAR INITIALISIEREN
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // If SERVER_STARTED fires again in the same process, the existing bar and its players
            // are reused.
            if (bossBar == null) {
                bossBar = new class_3213(class_2561.method_43470("Mob Challenge"), class_1259.class_1260.field_5783, class_1259.class_1261.field_5795);
            }
            // Fills the bar from whatever load restored; with no target it shows the waiting text
            // at progress 0.
            updateBossBar();
        });

        // 3. SPIELER-ANBINDUNG
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // Players who join while the run is active are added at once instead of waiting for
            // the next tick's check.
            if (bossBar != null && isRunning) {
                bossBar.method_14088(handler.method_32311());
            }
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            if (bossBar != null) bossBar.method_14089(handler.method_32311());
        });

        // 4. KILL-LOGIK (Töten -> Broadcast -> Speichern)
        ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.register((world, killer, victim) -> {
            if (!isRunning) return;
            // Only kills whose killer is a class_3222 count, and only while a target exists; the
            // server is taken from the world for the broadcast.
            if (killer instanceof class_3222 player && currentTarget != null) {
                handleKill(world.method_8503(), player, victim);
            }
        });
    }

    private static void handleKill(MinecraftServer server, class_3222 player, class_1309 victim) {
        // Types are compared with equals; a kill of any other type is ignored without a message or
        // a save.
        if (victim.method_5864().equals(currentTarget)) {

            class_2561 killedMsg = class_2561.method_43470("\u00a7a" + player.method_5477().getString() + " hat das Mob ")
                    .method_10852(currentTarget.method_5897().method_27661().method_27692(class_124.field_1054))
                    .method_10852(class_2561.method_43470(" get\u00f6tet!"));

            server.method_3760().method_43514(killedMsg, false);

            pickNextMob(server);
            save();
        }
    }

    /**
     * Does nothing while paused or once the queue has run out; otherwise the current target is
     * dropped without a kill and is not queued again.
     */
    public static void skipChallenge(MinecraftServer server) {
        if (!isRunning || currentTarget == null) return;

        server.method_3760().method_43514(class_2561.method_43470("\u00a76Mob wurde \u00fcbersprungen."), false);

        // Erst das nächste Mob picken, das speichert intern schon
        pickNextMob(server);

        save();
    }

    public static void startChallenge(MinecraftServer server) {
        // A new shuffled queue is built only when there is neither a target nor anything queued,
        // such as on first use or after every mob was beaten; otherwise start keeps the current
        // queue and target.
        if (currentTarget == null && remainingMobs.isEmpty()) {
            resetChallenge(server);
        }

        setRunning(server, true);

        // The target can still be null here if no registered type passes isVanillaObtainable; the
        // flag is set to running anyway, but nothing is announced.
        if (currentTarget != null) {
            server.method_3760().method_43514(class_2561.method_43470("\u00a7aChallenge gestartet! Erstes Mob: ")
                    .method_10852(currentTarget.method_5897().method_27661().method_27692(class_124.field_1054))
                    .method_10852(class_2561.method_43470(" \u00a77[" + remainingMobs.size() + " verbleibend]")), false);
        }
        save();
    }

    public static void resumeChallenge(MinecraftServer server) {
        // Never rebuilds the queue, and a resume while already running sends no second broadcast.
        if (!isRunning) {
            setRunning(server, true);
            server.method_3760().method_43514(class_2561.method_43470("\u00a7aChallenge fortgesetzt!"), false);
            save();
        }
    }

    public static void stopChallenge(MinecraftServer server) {
        setRunning(server, false);
        save();
    }

    /**
     * The flag is cleared before the queue is rebuilt, so pickNextMob, which broadcasts only while
     * running, picks the first target silently and the run stays paused until start or resume.
     */
    public static void resetChallenge(MinecraftServer server) {
        // 1. Zustand auf gestoppt setzen und Bossbar verstecken
        setRunning(server, false);

        remainingMobs.clear();

        // 2. Alle Mobs sammeln, die "obtainable" sind
        for (class_2960 id : class_7923.field_41177.method_10235()) {
            class_1299<?> type = class_7923.field_41177.method_10223(id);

            if (isVanillaObtainable(type)) {
                remainingMobs.add(id);
            }
        }

        // 3. Mischen für zufällige Reihenfolge
        Collections.shuffle(remainingMobs);

        // 4. Das erste Mob aus der neuen Liste picken
        pickNextMob(server);

        // 5. Speichern (DAT)
        save();
    }
    /**
     * Wählt das nächste Mob aus der Liste aus, informiert bei aktivem Run die Spieler
     * und überspringt automatisch alle Mobs, die nicht zulässig sind.
     */
    public static void pickNextMob(MinecraftServer server) {
        // Pops from the head until an id passes the filter; ids that fail are discarded. Example:
        // with queue [a, b, c] where a fails, a and b are removed, b becomes the target and the
        // message shows 1 remaining.
        while (!remainingMobs.isEmpty()) {
            class_2960 id = remainingMobs.remove(0);
            class_1299<?> type = class_7923.field_41177.method_10223(id);

            if (isVanillaObtainable(type)) {
                currentTarget = type;

                // 1. Nachricht an alle senden
                if (isRunning) {
                    class_2561 nextMsg = class_2561.method_43470("\u00a7eN\u00e4chstes Mob: ")
                            .method_10852(currentTarget.method_5897().method_27661().method_27692(class_124.field_1054))
                            .method_10852(class_2561.method_43470(" \u00a77[" + remainingMobs.size() + " verbleibend]"));

                    server.method_3760().method_43514(nextMsg, false);
                }

                updateBossBar();
                save();
                return;
            }
        }

        // Fallback, wenn wirklich alle Mobs besiegt sind
        currentTarget = null;
        if (bossBar != null) {
            bossBar.method_5413(class_2561.method_43470("Alle Mobs besiegt!")
                    .method_27695(class_124.field_1065, class_124.field_1067));
            bossBar.method_5416(class_1259.class_1260.field_5785);
            bossBar.method_5408(1.0f);
        }

        server.method_3760().method_43514(class_2561.method_43470("\u00a76\u00a7lAlle Mobs besiegt! Challenge beendet."), false);
        isRunning = false;
        if (server != null) {
            setRunning(server, false);
        }
        save();
    }
    /**
     * Accepts a type only if method_5896 is true and it is not one of the listed exclusions, and
     * then only if its method_5891 group is one of seven listed groups, or the group is
     * field_17715 and the type is one of seven listed types.
     */
    private static boolean isVanillaObtainable(class_1299<?> type) {
        if (type == class_1299.field_6097 || !type.method_5896()) return false;

        // Sehr spezielle Mobs ausschließen
        if (type == class_1299.field_6131 ||
                type == class_1299.field_6110 ||
                type == class_1299.field_6043 ||
                type == class_1299.field_28401 ||
                type == class_1299.field_6138 ||
                type == class_1299.field_6120) {
            return false;
        }
        if (type == class_1299.field_6095 || type == class_1299.field_6065) return false;

        // Gruppen-Filter: Standard-Mobgruppen
        class_1311 group = type.method_5891();
        boolean isStandardMob = group == class_1311.field_6302 ||
                group == class_1311.field_6294 ||
                group == class_1311.field_6303 ||
                group == class_1311.field_34447 ||
                group == class_1311.field_6300 ||
                group == class_1311.field_24460 ||
                group == class_1311.field_30092;

        // Nur spezifische MISC Mobs erlauben
        boolean isValidMisc = group == class_1311.field_17715 && (
                type == class_1299.field_6077 ||
                        type == class_1299.field_6147 ||
                        type == class_1299.field_6047 ||
                        type == class_1299.field_17713 ||
                        type == class_1299.field_6119 ||
                        type == class_1299.field_6116 ||
                        type == class_1299.field_38095
        );

        return isStandardMob || isValidMisc;
    }

    /**
     * Changes only the bar's name, its method_5416 setting and progress, never which players see
     * it; that is left to setRunning and the tick callback.
     */
    public static void updateBossBar() {
        if (bossBar == null) return;

        if (currentTarget != null) {
            bossBar.method_5413(class_2561.method_43470("Mob: ").method_10852(currentTarget.method_5897().method_27661().method_27692(class_124.field_1054)));
            bossBar.method_5416(class_1259.class_1260.field_5783);
            bossBar.method_5408(1.0f);
        } else {
            // Falls kein Ziel da ist
            bossBar.method_5413(class_2561.method_43470("Warte auf Start...").method_27692(class_124.field_1080));
            // This branch leaves method_5416 unchanged, so the setting from the last call that set
            // it stays in place.
            bossBar.method_5408(0.0f);
        }
    }
    /**
     * Writes the running flag, a flag saying whether a target id follows, the target id, the queue
     * size as an int, then each queued id; load reads in exactly this order, so both must change
     * together. An IOException is only logged, and the fields in memory are left as they are.
     */
    private static synchronized void save() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(CONFIG_PATH))) {
                out.writeBoolean(isRunning);
                if (currentTarget != null) {
                    out.writeBoolean(true);
                    // The target is stored by its registry id so that load can look it up again.
                    out.writeUTF(class_7923.field_41177.method_10221(currentTarget).toString());
                } else { out.writeBoolean(false); }
                out.writeInt(remainingMobs.size());
                for (class_2960 id : remainingMobs) { out.writeUTF(id.toString()); }
            }
        } catch (IOException e) { System.err.println("[AllMobs] Fehler beim Speichern: " + e.getMessage()); }
    }
    /**
     * Without a file the defaults stay: paused, no target, empty queue. A read error or a bad id
     * is logged and stops reading, and fields already assigned keep what was read so far,
     * including a partly filled queue.
     */
    private static synchronized void load() {
        if (!Files.exists(CONFIG_PATH)) return;
        try (DataInputStream in = new DataInputStream(Files.newInputStream(CONFIG_PATH))) {
            isRunning = in.readBoolean();
            if (in.readBoolean()) { currentTarget = class_7923.field_41177.method_10223(class_2960.method_60654(in.readUTF())); }
            int size = in.readInt();
            remainingMobs.clear();
            for (int i = 0; i < size; i++) { remainingMobs.add(class_2960.method_60654(in.readUTF())); }
        } catch (IOException | IllegalArgumentException e) { System.err.println("[AllMobs] Fehler beim Laden: " + e.getMessage()); }
    }
    /**
     * Setzt den Laufzeit-Status und steuert die Sichtbarkeit der Bossbar zentral.
     */
    private static void setRunning(MinecraftServer server, boolean running) {
        // With no bar or a null server only the flag changes; the tick callback brings membership
        // in line once the bar exists. Starting adds every online player without a membership
        // check, unlike the tick callback.
        isRunning = running;
        if (bossBar != null && server != null) {
            if (running) {
                // Alle aktuell Online-Spieler zur Bossbar hinzufügen
                for (class_3222 player : server.method_3760().method_14571()) {
                    bossBar.method_14088(player);
                }
            } else {
                // Bossbar bei keinem Spieler mehr anzeigen
                bossBar.method_14094();
            }
        }
    }
}
