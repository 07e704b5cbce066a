package net.minecraft;

/** Stand-in for Minecraft's class_2248 (Block): its fluid, whether it holds a block entity, and its default state. */
public class class_2248 {
    final class_3610 fluid;
    final boolean blockEntity;
    private final class_2680 defaultState;

    public class_2248() {
        this(new class_3610(null), false);
    }

    public class_2248(class_3610 fluid, boolean blockEntity) {
        this.fluid = fluid;
        this.blockEntity = blockEntity;
        this.defaultState = new class_2680(this, java.util.Map.of());
    }

    public final class_2680 method_9564() {
        return defaultState;
    }
}
