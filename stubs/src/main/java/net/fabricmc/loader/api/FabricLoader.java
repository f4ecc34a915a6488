// Stand-in for Fabric Loader's FabricLoader: reads fabric.mod.json from the classpath, gives the mod's
// version and the config dir (system property fabric.configDir, default run/config), and creates the
// entrypoints named there, as the loader does. The real loader is not available here.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;

public interface FabricLoader {
    static FabricLoader getInstance() { return Impl.INSTANCE; }

    Path getConfigDir();

    Optional<ModContainer> getModContainer(String id);

    <T> List<T> getEntrypoints(String key, Class<T> type);

    final class Impl implements FabricLoader {
        static final Impl INSTANCE = new Impl();
        private final JsonObject mod;

        private Impl() {
            try (Reader reader = new InputStreamReader(
                    FabricLoader.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
                mod = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (Exception e) {
                throw new IllegalStateException("No fabric.mod.json on the classpath", e);
            }
        }

        @Override
        public Path getConfigDir() { return Path.of(System.getProperty("fabric.configDir", "run/config")); }

        @Override
        public Optional<ModContainer> getModContainer(String id) {
            // Only the one mod described by fabric.mod.json is found here, while the real loader
            // also knows every other loaded mod and the game itself.
            if (!mod.get("id").getAsString().equals(id)) return Optional.empty();
            String version = mod.get("version").getAsString();
            Version v = () -> version;
            ModMetadata metadata = () -> v;
            return Optional.of(() -> metadata);
        }

        @Override
        public <T> List<T> getEntrypoints(String key, Class<T> type) {
            List<T> result = new ArrayList<>();
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) return result;
            for (JsonElement name : entrypoints.getAsJsonArray(key)) {
                try {
                    result.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not create entrypoint " + name, e);
                }
            }
            return result;
        }
    }
}
