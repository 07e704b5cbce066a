package net.minecraft;

/** Stand-in for Minecraft's class_2246 (Blocks): air, stone, chest, lava and the hot blocks the mod names. */
public final class class_2246 {
    public static final class_2248 field_10124 = new class_2248();
    public static final class_2248 field_10340 = new class_2248();
    public static final class_2248 field_10034 = new class_2281();
    /**
     * Lava's state has no level property here, so asking it for one throws, unlike Minecraft's
     * lava block.
     */
    public static final class_2248 field_10164 = new class_2248(new class_3610(class_3486.field_15518), false);
    public static final class_2248 field_10036 = new class_2248();
    public static final class_2248 field_22089 = new class_2248();
    public static final class_2248 field_10092 = new class_2248();
    public static final class_2248 field_27098 = new class_2248();
    public static final class_2248 field_10336 = new class_2248();
    public static final class_2248 field_10099 = new class_2248();
    public static final class_2248 field_22092 = new class_2248();
    public static final class_2248 field_22093 = new class_2248();
    public static final class_2248 field_17350 = new class_2248();
    public static final class_2248 field_23860 = new class_2248();

    private class_2246() {
    }
}
