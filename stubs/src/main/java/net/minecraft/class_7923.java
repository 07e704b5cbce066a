package net.minecraft;

/** Stand-in for Minecraft's class_7923 (Registries): the sound event registry. */
public final class class_7923 {
    public static final class_2378<class_3414> field_41172 = new class_2378.Simple<>();

    private class_7923() {
    }
}
