package net.minecraft;

/** Stand-in for Minecraft's class_2323 (DoorBlock). */
public class class_2323 extends class_2248 {
    public class_2323() {
        super(new class_3610(null), false);
    }
}
