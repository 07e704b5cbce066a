package net.minecraft;

/** Stand-in for Minecraft's class_3610 (FluidState): empty, or a fluid in one tag. */
public record class_3610(class_6862 tag) {
    public boolean method_15769() {
        return tag == null;
    }

    public boolean method_15767(class_6862 other) {
        return other.equals(tag);
    }
}
