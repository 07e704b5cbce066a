package com.ixsavel.client.senses;

import com.ixsavel.client.config.IxsavelConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;

/**
 * Keeps the sound signals shown on the HUD radar. Each one fades out over
 * config.soundSignalLifetimeTicks and is then dropped.
 */
public final class SoundTracker {
    private final IxsavelConfig config;
    private final List<SoundSignal> signals = new ArrayList<>();

    public SoundTracker(IxsavelConfig config) {
        this.config = config;
    }

    public void tick(class_310 client, boolean enabled) {
        if (!enabled || client.field_1724 == null) {
            signals.clear();
            return;
        }

        // Each signal ages one tick. One that reaches its lifetime is dropped, so a signal added
        // now is gone after exactly that many ticks; the rest fade linearly from 1 towards 0.
        int lifetime = config.soundSignalLifetimeTicks;
        // The removal tests the age before this tick's increment. With a lifetime of 20, a signal
        // aged 19 goes now, and a new one becomes age 1 at alpha 0.95. A lifetime of 1 drops every
        // signal on its first tick.
        signals.removeIf(signal -> signal.age() + 1 >= lifetime);
        signals.replaceAll(signal -> new SoundSignal(signal.position(), signal.strength(),
                1.0F - (signal.age() + 1.0F) / lifetime, signal.type(), signal.age() + 1));
    }

    public void addSignal(class_243 position, float strength, SignalType type) {
        // Strength is clamped to 0..1; a new signal starts at full alpha and age 0.
        signals.add(new SoundSignal(position, class_3532.method_15363(strength, 0.0F, 1.0F), 1.0F, type, 0));
    }

    /**
     * The live list, oldest first, since new signals are appended.
     */
    public List<SoundSignal> signals() {
        return signals;
    }

    public record SoundSignal(class_243 position, float strength, float alpha, SignalType type, int age) {
    }

    public enum SignalType {
        MOVEMENT,
        HEAT,
        IMPACT,
        HEARTBEAT
    }
}
