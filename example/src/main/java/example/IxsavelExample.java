/*
 * Runs one scripted session from start to finish. main starts the entrypoints and builds a world
 * around the local player. It spawns three entities and attaches a connection, then ticks 290
 * times, adds an arrow, ticks 8 more, presses R, ticks 2 more and draws one world frame and one
 * HUD frame. The helpers share the single class_310 from method_1551. enterWorld fills its
 * field_1687 and field_1724, and tick and renderWorld read them, so enterWorld must run first. The
 * results are read back from the player's recorded sounds, the frame's recorded boxes, the
 * connection's sent payloads and a PNG of the HUD.
 */
package example;

import io.netty.buffer.Unpooled;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import javax.imageio.ImageIO;

import com.ixsavel.client.network.IxsavelStatusPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_9129;
import net.minecraft.class_9779;

import org.lwjgl.glfw.GLFW;

/**
 * Plays the game's part with the stand-ins in stubs/: starts the mod from fabric.mod.json's entrypoints, builds a small
 * world, joins a server, ticks, presses R, renders one world frame and one HUD frame, and prints what the mod did.
 */
public final class IxsavelExample {
    /**
     * main, enterWorld and the spawns use only these three types, so every entity in the example
     * is built from one of them.
     */
    public static final class_1299<class_1657> PLAYER = new class_1299<>("entity.minecraft.player", 0.6F, 1.8F);
    public static final class_1299<class_1588> ZOMBIE = new class_1299<>("entity.minecraft.zombie", 0.6F, 1.95F);
    public static final class_1299<class_1676> ARROW = new class_1299<>("entity.minecraft.arrow", 0.5F, 0.5F);

    private IxsavelExample() {
    }

    public static void main(String[] args) throws Exception {
        start();
        class_310 client = class_310.method_1551();
        class_746 player = enterWorld(client);
        class_638 world = client.field_1687;
        // These two field_10164 blocks replace floor blocks at y 63. They sit 1.5 and 2.5 blocks
        // along +x from the player's feet, not on top of the floor.
        world.setBlockState(new class_2338(2, 63, 0), class_2246.field_10164.method_9564());
        world.setBlockState(new class_2338(3, 63, 0), class_2246.field_10164.method_9564());
        // Unlike the two above, this block stands on the floor at y 64, beside the player at a
        // horizontal offset of (-3.5, 1.5).
        world.setBlockState(new class_2338(-3, 64, 2), class_2246.field_10034.method_9564());
        // The zombie starts 14 blocks out along +z, the way the player faces. Its velocity of
        // -0.035 on z points it back towards the player at z 0.5.
        spawn(world, new class_1588(ZOMBIE, new class_243(0.5, 64, 14.5))).velocity = new class_243(0, 0, -0.035);
        // The other player stands behind the local player's +Z facing, about 8.6 blocks away: the
        // square root of 7 squared plus 5 squared.
        spawn(world, new class_1657(PLAYER, new class_243(-6.5, 64, -4.5)));
        // The connection is attached before the first tick, so anything sent during the 300 ticks
        // that follow ends up in connection.sent, which is read at the end.
        client.connection = new class_634(Set.of(IxsavelStatusPayload.ID.comp_2242()));

        // 290 + 8 + 2 gives 300 ticks in all before the frames are drawn.
        tick(client, 290);
        // The arrow is added only after the first 290 ticks. It starts 16 blocks out along +x at y
        // 65, near the player's body height, with velocity -1 on x, straight back at the player's
        // column.
        spawn(world, new class_1676(ARROW, new class_243(16.5, 65, 0.5))).velocity = new class_243(-1, 0, 0);
        tick(client, 8);
        // The key press is only recorded here; the two ticks that follow give END_CLIENT_TICK
        // listeners a chance to act on it before either frame is drawn.
        class_304.onKeyPressed(GLFW.GLFW_KEY_R);
        tick(client, 2);
        class_4597.Recording frame = renderWorld(client);
        class_332 hud = renderHud(854, 480);
        File png = new File("run/screenshots/hud.png");
        // Creates run/screenshots if needed, so ImageIO.write does not fail on a missing
        // directory.
        png.getParentFile().mkdirs();
        ImageIO.write(hud.image, "png", png);

        System.out.println("Config written: " + FabricLoader.getInstance().getConfigDir().resolve("ixsavel.properties"));
        Map<String, Integer> sounds = new TreeMap<>();
        // Merging with 1 and Integer::sum counts identical event, volume and pitch strings.
        // TreeMap keeps the printed order sorted and stable from run to run.
        player.sounds.forEach(sound -> sounds.merge(String.format("%s (volume %.3f, pitch %.2f)", sound.event().id(), sound.volume(), sound.pitch()), 1, Integer::sum));
        sounds.forEach((sound, count) -> System.out.println("Sound played " + count + "x: " + sound));
        Map<String, Integer> layers = new TreeMap<>();
        frame.drawn.forEach(box -> layers.merge(box.layer().toString(), 1, Integer::sum));
        layers.forEach((layer, count) -> System.out.println("Boxes drawn in layer " + layer + ": " + count));
        for (class_634.Sent sent : client.connection.sent) {
            // Each sent entry holds only a channel and raw bytes. The codec registered for that
            // channel on the client-to-server registry rebuilds the payload so it can be printed.
            Object payload = PayloadTypeRegistry.playC2S().get(sent.channel()).codec().decode(new class_9129(Unpooled.wrappedBuffer(sent.bytes())));
            System.out.println("Status sent on " + sent.channel() + ": " + payload);
        }
        System.out.println("HUD frame written: " + png.getAbsolutePath());
    }

    /** Runs the entrypoints as the loader does: every "main" one, then every "client" one. */
    public static void start() {
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }

    /** A new world with the local player standing at (0.5, 64, 0.5) on a stone floor, facing +Z. */
    public static class_746 enterWorld(class_310 client) {
        // A fresh class_638 replaces any earlier world, so each call starts with no blocks and no
        // entities.
        client.field_1687 = new class_638();
        // The range -12..12 on both axes gives a 25 by 25 floor of 625 blocks at y 63, one below
        // the player's feet.
        for (int x = -12; x <= 12; x++) {
            for (int z = -12; z <= 12; z++) {
                client.field_1687.setBlockState(new class_2338(x, 63, z), class_2246.field_10340.method_9564());
            }
        }
        // The player is both added to the world's entity list and stored as field_1724, which
        // tick, renderWorld and the scan code read.
        client.field_1724 = spawn(client.field_1687, new class_746(PLAYER, new class_243(0.5, 64, 0.5)));
        return client.field_1724;
    }

    /**
     * Returns its argument, so callers can set velocity on the entity in the same expression.
     */
    public static <T extends class_1297> T spawn(class_638 world, T entity) {
        world.entities.add(entity);
        return entity;
    }

    /** Game ticks: the world ticks, then END_CLIENT_TICK runs. */
    public static void tick(class_310 client, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // With no world, a tick still fires END_CLIENT_TICK; only the world's own tick is
            // skipped.
            if (client.field_1687 != null) {
                client.field_1687.tick();
            }
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        }
    }

    /** One world frame through AFTER_TRANSLUCENT, the camera at the player's eyes. */
    public static class_4597.Recording renderWorld(class_310 client) {
        class_4597.Recording consumers = new class_4597.Recording();
        class_4587 matrices = new class_4587();
        // The camera sits at the feet position plus 1.62, so boxes in the recorded frame are
        // relative to that point.
        class_4184 camera = new class_4184(client.field_1724.method_19538().method_1031(0, 1.62, 0));
        WorldRenderEvents.AFTER_TRANSLUCENT.invoker().afterTranslucent(new WorldRenderContext() {
            public class_4587 matrixStack() {
                return matrices;
            }

            public class_9779 tickCounter() {
                // Returns 0 for any argument, so every frame is drawn at the same fixed tick
                // progress.
                return ignoreFreeze -> 0.0F;
            }

            public class_4184 camera() {
                return camera;
            }

            public class_638 world() {
                return client.field_1687;
            }

            public class_4597 consumers() {
                return consumers;
            }
        });
        return consumers;
    }

    /** One HUD frame over a plain daylight scene. */
    public static class_332 renderHud(int width, int height) {
        class_332 context = new class_332(width, height);
        // The fill is opaque (alpha FF). TestGame.untouched compares each pixel, with alpha masked
        // off, against this colour.
        context.method_25294(0, 0, width, height, 0xFF8FB4D8);
        // Registered HUD elements draw over the fill, so any pixel that changes colour was drawn
        // by one of them.
        HudElementRegistry.render(context, ignoreFreeze -> 0.0F);
        return context;
    }
}
