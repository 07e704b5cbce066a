package com.ixsavel;

import com.ixsavel.client.IxsavelClient;

import example.IxsavelExample;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_4597;

/** What the tests read off the game: the sounds an entity played, the boxes of a frame, the HUD's pixels. */
public final class TestGame {
    private TestGame() {
    }

    /** A first start: no config file yet, so the defaults are in use. */
    public static void startWithDefaults() throws IOException {
        // The file is deleted before the entrypoints run, so they find no config.
        Files.deleteIfExists(FabricLoader.getInstance().getConfigDir().resolve("ixsavel.properties"));
        IxsavelExample.start();
    }

    public static List<class_1297.Sound> sounds(class_1297 entity, class_3414 event) {
        // Only sounds of this event, in the order they were played.
        return entity.sounds.stream().filter(sound -> sound.event().equals(event)).toList();
    }

    /** The boxes of a frame (drawn relative to the camera at the player's eyes) that are a world box grown by expand. */
    public static List<class_4597.Drawn> around(class_4597.Recording frame, class_238 box, double expand) {
        // Frame boxes are relative to the camera, so adding the eye position back gives world
        // coordinates. Only minimum x, y, z and maximum y are compared, within 1.0E-6.
        class_243 camera = class_310.method_1551().field_1724.method_19538().method_1031(0, 1.62, 0);
        class_238 grown = box.method_1014(expand);
        return frame.drawn.stream().filter(drawn -> Math.abs(drawn.box().field_1323 + camera.field_1352 - grown.field_1323) < 1.0E-6
                && Math.abs(drawn.box().field_1322 + camera.field_1351 - grown.field_1322) < 1.0E-6
                && Math.abs(drawn.box().field_1321 + camera.field_1350 - grown.field_1321) < 1.0E-6
                && Math.abs(drawn.box().field_1325 + camera.field_1351 - grown.field_1325) < 1.0E-6).toList();
    }

    /** One of the started client's parts (a private static field of IxsavelClient), or its enabled flag to set. */
    @SuppressWarnings("unchecked")
    public static <T> T part(String name) throws ReflectiveOperationException {
        // The fields are static, hence get(null); a wrong T fails only where the caller uses the
        // value.
        return (T) field(name).get(null);
    }

    public static void setEnabled(boolean enabled) throws ReflectiveOperationException {
        field("enabled").setBoolean(null, enabled);
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = IxsavelClient.class.getDeclaredField(name);
        // Needed because the fields are private.
        field.setAccessible(true);
        return field;
    }

    public static int rgb(class_332 hud, int x, int y) {
        // The mask drops the alpha byte.
        return hud.image.getRGB(x, y) & 0xFFFFFF;
    }

    /** Whether the HUD left the example's plain screen as it was. */
    public static boolean untouched(class_332 hud) {
        for (int x = 0; x < hud.method_51421(); x++) {
            for (int y = 0; y < hud.method_51443(); y++) {
                // The fill colour of IxsavelExample.renderHud, without its alpha.
                if (rgb(hud, x, y) != 0x8FB4D8) {
                    return false;
                }
            }
        }
        return true;
    }
}
