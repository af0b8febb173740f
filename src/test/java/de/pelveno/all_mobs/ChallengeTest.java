/*
 * Drives the challenge mod end to end through the stub server: commands, joins, kills and ticks go
 * in, and the tests then read ChallengeManager's static fields, the chat messages Alex received
 * and the save file. One server and one player serve the whole class, so state carries over from
 * test to test. The first test runs on the state loaded without a save, and every later test calls
 * startNewRound to begin from a known round. state and savedState put memory and file into the
 * same list form, so the two can be compared directly.
 */
package de.pelveno.all_mobs;

import static de.pelveno.all_mobs.manager.ChallengeManager.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.jupiter.api.*;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.minecraft.class_1259;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ChallengeTest {
    /**
     * The path the mod's config folder resolves to under the working directory; it is deleted
     * before the start and read back by savedState.
     */
    private static final Path SAVE = Path.of("config", "allmobs_challenge.dat");
    // the obtainable types of the stand-in registry, in the registry's order
    private static final List<String> OBTAINABLE = Stream.of("villager", "iron_golem", "snow_golem", "wandering_trader", "wither",
            "ender_dragon", "warden", "pig", "cow", "zombie", "bat", "squid", "cod", "axolotl", "glow_squid").map("minecraft:"::concat).toList();

    /**
     * Shared by all tests, as is the mod's static state that they check.
     */
    private static MinecraftServer server;
    private static class_3222 alex;

    @BeforeAll
    static void loadWithoutSave() throws Exception {
        // Removing the file first means the mod finds no save when Main.start initializes it, and
        // the first test relies on that.
        Files.deleteIfExists(SAVE);
        server = Main.start();
        alex = server.join("Alex");
    }

    /**
     * reset then start gives a running, freshly shuffled round, whatever the previous test left
     * behind.
     */
    private static void startNewRound() {
        server.runCommand("allmobs reset");
        server.runCommand("allmobs start");
    }

    private static String id(class_1299<?> type) {
        // Reverse registry lookup; in the stub registry an unregistered type or null gives the
        // default id minecraft:pig.
        return class_7923.field_41177.method_10221(type).toString();
    }

    private static String targetName() {
        return currentTarget.method_5897().getString();
    }

    /**
     * fromEnd 1 is the newest message and 2 the one before it.
     */
    private static String message(int fromEnd) {
        return alex.messages.get(alex.messages.size() - fromEnd).getString();
    }

    // the running flag, the target and the remaining ids
    private static List<String> state() {
        // Same layout as savedState: index 0 is the flag, index 1 the target id, then the
        // remaining ids in list order; a full round is 16 entries, the flag plus 15 ids.
        List<String> state = new ArrayList<>(List.of(String.valueOf(isRunning), id(currentTarget)));
        remainingMobs.forEach(mob -> state.add(mob.toString()));
        return state;
    }

    // the save file, read in the documented order
    private static List<String> savedState() throws IOException {
        try (DataInputStream in = new DataInputStream(Files.newInputStream(SAVE))) {
            // When the has-target flag is false no id follows, and the list gets "-" at index 1.
            List<String> state = new ArrayList<>(List.of(String.valueOf(in.readBoolean()), in.readBoolean() ? in.readUTF() : "-"));
            for (int i = in.readInt(); i > 0; i--) state.add(in.readUTF());
            // The end of the stream must follow the last id, so any trailing bytes fail the test.
            assertEquals(-1, in.read());
            return state;
        }
    }

    @Test
    @Order(1)
    void startOnAFreshStateBeginsAShuffledRound() throws IOException {
        // No reset comes first: start alone must build the round from the empty state.
        server.runCommand("allmobs start");
        // Indices 1 to 15 are the target plus the 14 remaining ids.
        List<String> round = state().subList(1, 16);
        assertTrue(isRunning);
        assertEquals(Set.copyOf(OBTAINABLE), Set.copyOf(round));
        // Registry order would mean no shuffle; a working shuffle keeps that order only once in
        // 15! tries, about 1.3e12.
        assertNotEquals(OBTAINABLE, round);
        assertEquals("Mob: " + targetName(), bossBar.name.getString());
        assertTrue(bossBar.method_14092().contains(alex));
        // 14 is the 15 obtainable types minus the target just announced.
        assertTrue(message(1).endsWith("Erstes Mob: " + targetName() + " \u00a77[14 verbleibend]"));
        // start writes the file at once, without waiting for a tick.
        assertEquals(state(), savedState());
    }

    @Test
    void stopHidesTheBar() {
        startNewRound();
        server.runCommand("allmobs stop");
        assertFalse(isRunning);
        // Stopping removes every player from the bar.
        assertTrue(bossBar.method_14092().isEmpty());
    }

    @Test
    void resumeRunsAgainOnlyAfterAStop() {
        startNewRound();
        server.runCommand("allmobs stop");
        server.runCommand("allmobs resume");
        assertTrue(isRunning);
        int messages = alex.messages.size();
        // A second resume while already running must change nothing, not even send a message.
        server.runCommand("allmobs resume");
        assertTrue(isRunning);
        assertEquals(messages, alex.messages.size());
    }

    @Test
    void resetStopsAndCollectsExactlyTheObtainableTypes() {
        startNewRound();
        // The skip before the reset makes reset rebuild a list that the round has already
        // shortened.
        server.runCommand("allmobs skip");
        server.runCommand("allmobs reset");
        assertFalse(isRunning);
        // 16 is the flag plus 15 ids; with the set check below, this means the 15 ids are distinct
        // and none is missing.
        assertEquals(16, state().size());
        assertEquals(Set.copyOf(OBTAINABLE), Set.copyOf(state().subList(1, 16)));
    }

    @Test
    void skipMovesOnOnlyWhileRunning() {
        startNewRound();
        class_1299<?> first = currentTarget;
        server.runCommand("allmobs skip");
        assertNotSame(first, currentTarget);
        // 13 is the 15 types minus the skipped first target and the new one.
        assertTrue(message(1).endsWith(targetName() + " \u00a77[13 verbleibend]"));
        server.runCommand("allmobs stop");
        class_1299<?> second = currentTarget;
        // Skipping while stopped must leave the target as it is.
        server.runCommand("allmobs skip");
        assertSame(second, currentTarget);
    }

    @Test
    void killsOfTheTargetByPlayersAdvanceUntilAllAreBeaten() {
        startNewRound();
        class_1299<?> target = currentTarget;
        String name = targetName();
        // The next target is taken from the head of remainingMobs.
        String next = remainingMobs.get(0).toString();
        // Neither a player's kill of a non-target type nor the wither's kill of the target type
        // below may advance the round.
        server.kill("Alex", next);
        ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.invoker()
                .afterKilledOtherEntity(server.world, new class_1309(class_1299.field_6119), new class_1309(target));
        assertSame(target, currentTarget);

        server.kill("Alex", id(target));
        // The kill message is second to last, so one more message follows it once the round
        // advances.
        assertEquals("\u00a7aAlex hat das Mob " + name + " get\u00f6tet!", message(2));
        assertEquals(next, id(currentTarget));

        // 14 is the 15 types minus the one just killed, the current target included.
        for (int left = 14; left > 0; left--) server.kill("Alex", id(currentTarget));
        assertEquals("Alle Mobs besiegt!", bossBar.name.getString());
        // On completion the bar takes field_5785, which the stub enum marks as GREEN.
        assertEquals(class_1259.class_1260.field_5785, bossBar.color);
        assertFalse(isRunning);
        assertNull(currentTarget);
        assertTrue(remainingMobs.isEmpty());
    }

    @Test
    void theBarFollowsJoinsAndTicks() {
        startNewRound();
        class_3222 steve = server.join("Steve");
        assertTrue(bossBar.method_14092().contains(steve));
        // online without a join event: the next tick adds the player
        class_3222 zoe = new class_3222("Zoe");
        server.method_3760().method_14571().add(zoe);
        server.tick(1);
        assertTrue(bossBar.method_14092().containsAll(List.of(alex, steve, zoe)));

        server.runCommand("allmobs stop");
        // A player who joins while the round is stopped must not be added to the bar.
        assertFalse(bossBar.method_14092().contains(server.join("Tom")));
        // shown again while stopped: the next tick empties the bar
        bossBar.method_14088(alex);
        server.tick(1);
        assertTrue(bossBar.method_14092().isEmpty());
    }

    @Test
    void savesAfterAChangeEveryHundredTicksAndWhenStopping() throws IOException {
        startNewRound();
        // Stopping saves at once.
        server.runCommand("allmobs stop");
        assertEquals(state(), savedState());

        Files.delete(SAVE);
        // The tick counter carries over from earlier tests, so the phase of the periodic save is
        // unknown; this loop only finds it, and fails if that takes more than 100 ticks.
        for (int ticks = 1; !Files.exists(SAVE); ticks++) {
            assertTrue(ticks <= 100);
            server.tick(1);
        }
        Files.delete(SAVE);
        // After one save, 99 ticks give no file and the 100th writes it, which pins the period at
        // exactly 100.
        server.tick(99);
        assertFalse(Files.exists(SAVE));
        server.tick(1);
        assertTrue(Files.exists(SAVE));

        Files.delete(SAVE);
        // The stub's stop only fires SERVER_STOPPING, whose handler must save; the server keeps
        // working for any test that runs after this one.
        server.stop();
        assertEquals(state(), savedState());
    }
}
