// Stand-in for Minecraft's EntityType (intermediary class_1299), with a few types.
package net.minecraft;

import static net.minecraft.class_1311.*;

import java.util.ArrayList;
import java.util.List;

public class class_1299<T extends class_1297> {
    static final List<class_1299<?>> TYPES = new ArrayList<>();

    public static final class_1299<?> field_6097 = new class_1299<>("player", field_17715, false);
    public static final class_1299<?> field_6131 = of("armor_stand", field_17715);
    public static final class_1299<?> field_6110 = of("end_crystal", field_17715);
    public static final class_1299<?> field_6043 = of("item_frame", field_17715);
    public static final class_1299<?> field_28401 = of("glow_item_frame", field_17715);
    public static final class_1299<?> field_6138 = of("leash_knot", field_17715);
    public static final class_1299<?> field_6120 = of("painting", field_17715);
    public static final class_1299<?> field_6095 = of("giant", field_6302);
    public static final class_1299<?> field_6065 = of("illusioner", field_6302);
    public static final class_1299<?> field_6077 = of("villager", field_17715);
    public static final class_1299<?> field_6147 = of("iron_golem", field_17715);
    public static final class_1299<?> field_6047 = of("snow_golem", field_17715);
    public static final class_1299<?> field_17713 = of("wandering_trader", field_6294);
    public static final class_1299<?> field_6119 = of("wither", field_6302);
    public static final class_1299<?> field_6116 = of("ender_dragon", field_6302);
    public static final class_1299<?> field_38095 = of("warden", field_6302);

    static {
        of("pig", field_6294);
        of("cow", field_6294);
        of("zombie", field_6302);
        of("bat", field_6303);
        of("squid", field_6300);
        of("cod", field_24460);
        of("axolotl", field_34447);
        of("glow_squid", field_30092);
        of("arrow", field_17715);
    }

    final String path;
    private final class_1311 spawnGroup;
    private final boolean summonable;

    private class_1299(String path, class_1311 spawnGroup, boolean summonable) {
        this.path = path;
        this.spawnGroup = spawnGroup;
        this.summonable = summonable;
        TYPES.add(this);
    }

    private static class_1299<?> of(String path, class_1311 spawnGroup) {
        return new class_1299<>(path, spawnGroup, true);
    }

    public boolean method_5896() {
        return summonable;
    }

    public class_1311 method_5891() {
        return spawnGroup;
    }

    // getName, for example "Glow squid"
    public class_2561 method_5897() {
        // Built here as literal text from the path, whereas Minecraft returns a translatable text
        // keyed by the type.
        return class_2561.method_43470(Character.toUpperCase(path.charAt(0)) + path.substring(1).replace('_', ' '));
    }
}
