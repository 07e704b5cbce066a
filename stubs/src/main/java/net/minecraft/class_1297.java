package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's class_1297 (Entity): id, position, velocity, yaw, box, type, flags and the sounds it played. */
public class class_1297 {
    private static int nextId = 1;

    private final int id = nextId++;
    private final class_1299<?> type;
    public int field_6012;
    public class_243 pos;
    public class_243 velocity = new class_243(0, 0, 0);
    public float yaw;
    public boolean alive = true;
    public boolean sneaking;
    public boolean sprinting;
    public boolean invisible;
    public final List<Sound> sounds = new ArrayList<>();

    public class_1297(class_1299<?> type, class_243 pos) {
        this.type = type;
        this.pos = pos;
    }

    /** One tick: it ages and moves by its velocity. */
    public void method_5773() {
        field_6012++;
        // Moves straight by the velocity with no collision or drag, unlike Minecraft's Entity,
        // whose base tick does not move it.
        pos = pos.method_1031(velocity.field_1352, velocity.field_1351, velocity.field_1350);
    }

    public boolean method_5805() {
        return alive;
    }

    public int method_5628() {
        return id;
    }

    public class_238 method_5829() {
        double half = type.width() / 2.0;
        return new class_238(pos.field_1352 - half, pos.field_1351, pos.field_1350 - half,
                pos.field_1352 + half, pos.field_1351 + type.height(), pos.field_1350 + half);
    }

    public class_1299<?> method_5864() {
        return type;
    }

    public double method_5858(class_1297 other) {
        return pos.method_1025(other.pos);
    }

    public float method_5739(class_1297 other) {
        return (float) Math.sqrt(method_5858(other));
    }

    public class_243 method_19538() {
        return pos;
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(pos.field_1352), (int) Math.floor(pos.field_1351), (int) Math.floor(pos.field_1350));
    }

    public float method_36454() {
        return yaw;
    }

    public void method_5783(class_3414 sound, float volume, float pitch) {
        // Records the sound on this entity instead of playing it in the world, as Minecraft does.
        sounds.add(new Sound(sound, volume, pitch));
    }

    public boolean method_5715() {
        return sneaking;
    }

    public boolean method_5624() {
        return sprinting;
    }

    public boolean method_5767() {
        return invisible;
    }

    public class_243 method_18798() {
        return velocity;
    }

    public record Sound(class_3414 event, float volume, float pitch) {
    }
}
