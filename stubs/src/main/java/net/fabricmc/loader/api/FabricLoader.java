package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Stand-in for Fabric Loader's FabricLoader: the mods are the fabric.mod.json files on the classpath, and the game
 * directory is ./run, as in a Fabric development run.
 */
public interface FabricLoader {
    static FabricLoader getInstance() {
        return ClasspathLoader.INSTANCE;
    }

    Path getConfigDir();

    Optional<ModContainer> getModContainer(String id);

    <T> List<T> getEntrypoints(String key, Class<T> type);

    final class ClasspathLoader implements FabricLoader {
        private static final ClasspathLoader INSTANCE = new ClasspathLoader();

        private final List<JsonObject> mods = new ArrayList<>();

        private ClasspathLoader() {
            try {
                for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                    }
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }

        @Override
        public Path getConfigDir() {
            return Path.of("run", "config").toAbsolutePath();
        }

        @Override
        public Optional<ModContainer> getModContainer(String id) {
            // Only fabric.mod.json files on the classpath count, so built-in ids such as minecraft
            // or java give empty here, unlike Fabric Loader.
            return mods.stream()
                    .filter(mod -> mod.get("id").getAsString().equals(id))
                    .map(mod -> (ModContainer) () -> () -> () -> mod.get("version").getAsString())
                    .findFirst();
        }

        /** Each entrypoint is a class name, or an object whose "value" is one; each call makes new instances. */
        @Override
        public <T> List<T> getEntrypoints(String key, Class<T> type) {
            List<T> entrypoints = new ArrayList<>();
            for (JsonObject mod : mods) {
                JsonObject all = mod.getAsJsonObject("entrypoints");
                if (all == null || !all.has(key)) {
                    continue;
                }
                for (JsonElement entry : all.getAsJsonArray(key)) {
                    String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                    try {
                        // Only a no-argument constructor is tried, so a Class::member reference,
                        // which Fabric's default language adapter accepts, fails here.
                        entrypoints.add(type.cast(Class.forName(name).getDeclaredConstructor().newInstance()));
                    } catch (ReflectiveOperationException exception) {
                        throw new IllegalStateException("Could not create entrypoint " + name, exception);
                    }
                }
            }
            return entrypoints;
        }
    }
}
