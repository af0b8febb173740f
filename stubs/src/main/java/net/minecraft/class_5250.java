// Stand-in for Minecraft's MutableText (intermediary class_5250), without formatting.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5250 implements class_2561 {
    private final String literal;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String literal) {
        this.literal = literal;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    /**
     * Formatting is ignored here and at method_27695, unlike Minecraft, which applies it to the
     * style.
     */
    public class_5250 method_27692(class_124 formatting) {
        return this;
    }

    public class_5250 method_27695(class_124... formatting) {
        return this;
    }

    @Override
    public String getString() {
        StringBuilder string = new StringBuilder(literal);
        siblings.forEach(sibling -> string.append(sibling.getString()));
        return string.toString();
    }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(literal);
        copy.siblings.addAll(siblings);
        return copy;
    }
}
