package net.minecraft;

/** Stand-in for Minecraft's class_4184 (Camera): its position. */
public record class_4184(class_243 pos) {
    public class_243 method_19326() {
        return pos;
    }
}
