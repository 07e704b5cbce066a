package net.minecraft;

/** Stand-in for Minecraft's class_2769 (Property): a named block state property. */
public abstract class class_2769<T extends Comparable<T>> {
    private final String name;

    protected class_2769(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }
}
