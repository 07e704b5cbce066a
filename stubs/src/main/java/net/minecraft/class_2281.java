package net.minecraft;

/** Stand-in for Minecraft's class_2281 (ChestBlock). */
public class class_2281 extends class_2248 {
    public class_2281() {
        super(new class_3610(null), true);
    }
}
