// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222) and the messages it gets.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3222 extends class_1309 {
    public final List<class_2561> messages = new ArrayList<>();
    private final String name;

    public class_3222(String name) {
        super(class_1299.field_6097);
        this.name = name;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }
}
