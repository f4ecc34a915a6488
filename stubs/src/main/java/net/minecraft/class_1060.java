// Stand-in for Minecraft's TextureManager (class_1060): the host game is not available here.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();
    private final Set<class_2960> missing = new HashSet<>();

    public void method_4616(class_2960 id, class_1044 texture) {
        class_1044 old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    /** The registered texture; else the classpath resource /assets/ns/path, loaded and registered; else null. */
    public class_1044 method_4619(class_2960 id) {
        class_1044 t = textures.get(id);
        if (t != null || missing.contains(id)) return t;
        String resource = "/assets/" + id.method_12836() + "/" + id.method_12832();
        try (InputStream in = class_1060.class.getResourceAsStream(resource)) {
            // Unlike the game, which falls back to its missing-texture placeholder, this stub
            // gives null for an absent or unreadable image.
            if (in == null) {
                missing.add(id);
                return null;
            }
            t = new class_1043(id::toString, class_1011.method_4309(in));
        } catch (IOException e) {
            return null;
        }
        textures.put(id, t);
        return t;
    }

    public void method_4615(class_2960 id) {
        class_1044 t = textures.remove(id);
        if (t != null) t.close();
    }
}
