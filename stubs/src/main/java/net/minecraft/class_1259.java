// Stand-in for Minecraft's BossBar (intermediary class_1259).
package net.minecraft;

public class class_1259 {
    public class_2561 name;
    public class_1260 color;
    public float percent = 1.0f;

    /**
     * The style argument is ignored; Minecraft's BossBar keeps it.
     */
    public class_1259(class_2561 name, class_1260 color, class_1261 style) {
        this.name = name;
        this.color = color;
    }

    public void method_5413(class_2561 name) {
        this.name = name;
    }

    public void method_5416(class_1260 color) {
        this.color = color;
    }

    public void method_5408(float percent) {
        this.percent = percent;
    }

    // PURPLE, GREEN
    public enum class_1260 {
        field_5783, field_5785
    }

    public enum class_1261 {
        field_5795
    }
}
