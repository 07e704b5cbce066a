package net.minecraft;

/** Stand-in for Minecraft's class_1921 (RenderLayer): the two layers the mod draws in, known by name. */
public final class class_1921 {
    private static final class_1921 LINES = new class_1921("lines");
    private static final class_1921 DEBUG_FILLED_BOX = new class_1921("debug_filled_box");

    private final String name;

    private class_1921(String name) {
        this.name = name;
    }

    public static class_1921 method_23594() {
        return LINES;
    }

    public static class_1921 method_49047() {
        return DEBUG_FILLED_BOX;
    }

    @Override
    public String toString() {
        return name;
    }
}
