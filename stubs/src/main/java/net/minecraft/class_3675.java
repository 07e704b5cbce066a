package net.minecraft;

/** Stand-in for Minecraft's class_3675 (InputUtil) and its class_307 (Type). */
public final class class_3675 {
    private class_3675() {
    }

    public enum class_307 {
        field_1668
    }
}
