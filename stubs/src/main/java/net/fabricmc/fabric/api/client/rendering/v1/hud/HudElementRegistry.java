package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/** Stand-in for Fabric API's HudElementRegistry: the elements by id, in order, and the game's HUD pass over them. */
public interface HudElementRegistry {
    static void addLast(class_2960 id, HudElement element) {
        Elements.BY_ID.put(id, element);
    }

    /** The game's part: one HUD frame. */
    static void render(class_332 context, class_9779 tickCounter) {
        Elements.BY_ID.values().forEach(element -> element.render(context, tickCounter));
    }

    final class Elements {
        private static final Map<class_2960, HudElement> BY_ID = new LinkedHashMap<>();

        private Elements() {
        }
    }
}
