package net.minecraft;

/** Stand-in for Minecraft's class_4588 (VertexConsumer): takes whole boxes, already moved by the matrix. */
@FunctionalInterface
public interface class_4588 {
    void box(class_238 box, float red, float green, float blue, float alpha);
}
