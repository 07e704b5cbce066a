package com.ixsavel.sound;

import com.ixsavel.IxsavelMod;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

/**
 * The mod's sound events, each registered under ixsavel:<name> when this class is initialized.
 * sounds.json maps every name to a placeholder .ogg of the same name.
 */
public final class IxsavelSounds {
    /**
     * The fields register in declaration order, all during the one static initialization.
     */
    public static final class_3414 PULSE_ACTIVE = registerEvent("pulse_active");
    public static final class_3414 PULSE_PASSIVE = registerEvent("pulse_passive");
    public static final class_3414 HEAT_WARNING = registerEvent("heat_warning");
    public static final class_3414 HEARTBEAT = registerEvent("heartbeat");
    public static final class_3414 STEP_CUE = registerEvent("step_cue");
    public static final class_3414 ENEMY_ATTACK = registerEvent("enemy_attack");

    private IxsavelSounds() {
    }

    /**
     * Calling this forces the class to initialize, which registers every event. The initializer
     * runs once, so a second call registers nothing.
     */
    public static void register() {
    }

    private static class_3414 registerEvent(String name) {
        // Every id lies in the IxsavelMod.MOD_ID namespace, so names need only be unique within
        // the mod.
        class_2960 id = class_2960.method_60655(IxsavelMod.MOD_ID, name);
        class_3414 event = class_3414.method_47908(id);
        class_2378.method_10230(class_7923.field_41172, id, event);
        return event;
    }
}
