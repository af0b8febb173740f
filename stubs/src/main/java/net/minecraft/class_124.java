// Stand-in for Minecraft's Formatting (intermediary class_124): YELLOW, GOLD, BOLD, GRAY.
package net.minecraft;

public enum class_124 {
    field_1054, field_1065, field_1067, field_1080
}
