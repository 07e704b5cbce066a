package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Stand-in for Fabric API's PayloadTypeRegistry: each id's codec, an id taken once. */
public interface PayloadTypeRegistry<B> {
    /**
     * Only this play client-to-server registry exists here; Fabric API also offers play
     * server-to-client and configuration registries.
     */
    static PayloadTypeRegistry<class_9129> playC2S() {
        return Types.PLAY_C2S;
    }

    <T extends class_8710> class_8710.class_9155<? super B, T> register(class_8710.class_9154<T> id, class_9139<? super B, T> codec);

    class_8710.class_9155<? super B, ?> get(class_2960 id);

    final class Types<B> implements PayloadTypeRegistry<B> {
        private static final Types<class_9129> PLAY_C2S = new Types<>();

        private final Map<class_2960, class_8710.class_9155<? super B, ?>> byId = new HashMap<>();

        @Override
        public <T extends class_8710> class_8710.class_9155<? super B, T> register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
            if (byId.containsKey(id.comp_2242())) {
                throw new IllegalArgumentException("Packet type " + id.comp_2242() + " is already registered!");
            }
            class_8710.class_9155<? super B, T> type = new class_8710.class_9155<>(id, codec);
            byId.put(id.comp_2242(), type);
            return type;
        }

        @Override
        public class_8710.class_9155<? super B, ?> get(class_2960 id) {
            return byId.get(id);
        }
    }
}
