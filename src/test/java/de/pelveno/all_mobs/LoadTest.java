/*
 * Checks what the mod does when it initializes: its command tree, the permission checks, and the
 * state it reads back from a save written before the server starts. The file holds a stopped round
 * with target zombie and two remaining ids, one of them minecraft:player, which is registered but
 * not obtainable. start and skip then show that the restored round carries on and that skip drops
 * that id.
 */
package de.pelveno.all_mobs;

import static de.pelveno.all_mobs.manager.ChallengeManager.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.class_2168;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

// Eigene Klasse, also eigene JVM: die Datei muss vor dem Laden des Mods da sein.
class LoadTest {
    @Test
    void loadingRegistersTheCommandAndRestoresTheSave() throws Exception {
        Path save = Path.of("config", "allmobs_challenge.dat");
        Files.createDirectories(save.getParent());
        // Written in the order savedState reads: running flag, has-target flag, target id, count,
        // then the ids.
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(save))) {
            out.writeBoolean(false);
            out.writeBoolean(true);
            out.writeUTF("minecraft:zombie");
            out.writeInt(2);
            out.writeUTF("minecraft:player");
            out.writeUTF("minecraft:cow");
        }
        MinecraftServer server = Main.start();
        class_3222 alex = server.join("Alex");

        // The order is registration order, which the stub keeps in its LinkedHashMap of children.
        assertEquals(List.of("start", "stop", "reset", "resume", "skip"),
                List.copyOf(server.dispatcher.getRoot().getChildren().get("allmobs").getChildren().keySet()));
        // operators only
        for (String command : List.of("stop", "reset", "skip")) {
            // A level 0 source fails the requirement, and the stub dispatcher reports that as
            // IllegalArgumentException.
            assertThrows(IllegalArgumentException.class, () -> server.dispatcher.execute("allmobs " + command, new class_2168(server, 0)));
        }
        assertFalse(isRunning);
        assertEquals("Zombie", currentTarget.method_5897().getString());
        // The saved list comes back exactly as written, minecraft:player included, so loading does
        // not filter it.
        assertEquals("[minecraft:player, minecraft:cow]", remainingMobs.toString());
        assertEquals("Mob: Zombie", bossBar.name.getString());

        // start goes on from the saved target, skip drops the id that is no longer obtainable
        server.runCommand("allmobs start");
        // 2 counts player and cow, both still in the list after start.
        assertTrue(alex.messages.get(0).getString().endsWith("Zombie \u00a77[2 verbleibend]"));
        server.runCommand("allmobs skip");
        // Skip goes past minecraft:player to cow, which leaves the list empty.
        assertEquals("Mob: Cow", bossBar.name.getString());
        assertTrue(remainingMobs.isEmpty());
    }
}
