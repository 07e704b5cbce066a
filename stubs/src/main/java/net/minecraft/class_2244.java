package net.minecraft;

/** Stand-in for Minecraft's class_2244 (BedBlock). */
public class class_2244 extends class_2248 {
    public class_2244() {
        super(new class_3610(null), false);
    }
}
