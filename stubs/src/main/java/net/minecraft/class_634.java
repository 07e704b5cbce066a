package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Stand-in for Minecraft's class_634 (ClientPlayNetworkHandler): the channels the server accepts and the payloads sent to it. */
public class class_634 {
    private final Set<class_2960> acceptedChannels;
    public final List<Sent> sent = new ArrayList<>();

    public class_634(Set<class_2960> acceptedChannels) {
        this.acceptedChannels = acceptedChannels;
    }

    public boolean accepts(class_2960 channel) {
        return acceptedChannels.contains(channel);
    }

    public record Sent(class_2960 channel, byte[] bytes) {
    }
}
