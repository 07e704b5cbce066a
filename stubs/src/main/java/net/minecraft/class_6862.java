package net.minecraft;

/** Stand-in for Minecraft's class_6862 (TagKey). */
public record class_6862(class_2960 id) {
}
