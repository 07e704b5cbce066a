package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's class_4597 (VertexConsumerProvider), with a provider that records each box drawn. */
public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    final class Recording implements class_4597 {
        public final List<Drawn> drawn = new ArrayList<>();

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            return (box, red, green, blue, alpha) -> drawn.add(new Drawn(layer, box, red, green, blue, alpha));
        }
    }

    record Drawn(class_1921 layer, class_238 box, float red, float green, float blue, float alpha) {
    }
}
