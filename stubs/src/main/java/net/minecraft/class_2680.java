package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's class_2680 (BlockState): a block with its property values. */
public class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Comparable<?>> properties;

    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> properties) {
        this.block = block;
        this.properties = properties;
    }

    public <T extends Comparable<T>> class_2680 method_11657(class_2769<T> property, T value) {
        // A property the state lacks is simply added here, unlike Minecraft, where setting one the
        // block does not have throws IllegalArgumentException.
        Map<class_2769<?>, Comparable<?>> changed = new HashMap<>(properties);
        changed.put(property, value);
        return new class_2680(block, changed);
    }

    public class_3610 method_26227() {
        return block.fluid;
    }

    public boolean method_26215() {
        return block == class_2246.field_10124;
    }

    public class_2248 method_26204() {
        return block;
    }

    public boolean method_31709() {
        return block.blockEntity;
    }

    public boolean method_28498(class_2769<?> property) {
        return properties.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        if (!properties.containsKey(property)) {
            throw new IllegalArgumentException("No property " + property.name() + " in this state");
        }
        return (T) properties.get(property);
    }
}
