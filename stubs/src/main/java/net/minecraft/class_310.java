package net.minecraft;

/** Stand-in for Minecraft's class_310 (MinecraftClient): the client singleton with its player, world and connection. */
public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_746 field_1724;
    public class_638 field_1687;
    /** The connection to a server: null until the game side joins one. */
    public class_634 connection;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_634 method_1562() {
        return connection;
    }
}
