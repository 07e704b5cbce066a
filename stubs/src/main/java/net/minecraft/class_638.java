package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Stand-in for Minecraft's class_638 (ClientWorld): block states by position (air where none is set), entities and time. */
public class class_638 {
    private final Map<class_2338, class_2680> states = new HashMap<>();
    public final List<class_1297> entities = new ArrayList<>();
    private long time;

    public void setBlockState(class_2338 pos, class_2680 state) {
        states.put(pos.method_10062(), state);
    }

    /**
     * No height limit here; Minecraft gives void air outside the world's height.
     */
    public class_2680 method_8320(class_2338 pos) {
        return states.getOrDefault(pos, class_2246.field_10124.method_9564());
    }

    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> found = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (entity != except && entity.method_5829().method_994(box) && predicate.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    public class_1297 method_8469(int id) {
        for (class_1297 entity : entities) {
            if (entity.method_5628() == id) {
                return entity;
            }
        }
        return null;
    }

    public long method_8510() {
        return time;
    }

    /** One game tick: time advances and every live entity ticks. */
    public void tick() {
        time++;
        for (class_1297 entity : entities) {
            if (entity.method_5805()) {
                entity.method_5773();
            }
        }
    }
}
