package net.minecraft;

/** Stand-in for Minecraft's class_1299 (EntityType): translation key and size. */
public record class_1299<T extends class_1297>(String translationKey, float width, float height) {
    public String method_5882() {
        return translationKey;
    }
}
