package net.minecraft;

/** Stand-in for Minecraft's class_2746 (BooleanProperty). */
public final class class_2746 extends class_2769<Boolean> {
    public class_2746(String name) {
        super(name);
    }
}
