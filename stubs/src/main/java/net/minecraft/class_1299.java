// Stand-in for Minecraft's EntityType (class_1299): the host game is not available here.
package net.minecraft;

/** An entity kind: its display name and size. The type parameter is kept; nothing here names an entity class. */
public final class class_1299<T> {
    public static final class_1299<?> field_6051 = register("zombie", "Zombie", 0.6F, 1.95F);
    public static final class_1299<?> field_6085 = register("cow", "Cow", 0.9F, 1.4F);
    public static final class_1299<?> field_6093 = register("pig", "Pig", 0.9F, 0.9F);
    public static final class_1299<?> field_6097 = register("player", "Player", 0.6F, 1.8F);
    public static final class_1299<?> field_6110 = register("end_crystal", "End Crystal", 2.0F, 2.0F);
    public static final class_1299<?> field_6052 = register("item", "Item", 0.25F, 0.25F);
    public static final class_1299<?> field_6044 = register("experience_orb", "Experience Orb", 0.5F, 0.5F);
    public static final class_1299<?> field_42457 = register("text_display", "Text Display", 0.0F, 0.0F);

    private final String name;
    private final float width, height;

    private class_1299(String name, float width, float height) { this.name = name; this.width = width; this.height = height; }

    /**
     * Gives a literal name such as Zombie, unlike the game, which gives translatable text keyed by
     * the type's id.
     */
    public class_2561 method_5897() { return class_2561.method_43470(name); }
    public float method_17685() { return width; }
    public float method_17686() { return height; }

    private static class_1299<?> register(String path, String name, float width, float height) {
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60656(path), new class_1299<>(name, width, height));
    }

    @Override public String toString() { return "EntityType[" + class_7923.field_41177.method_10221(this) + "]"; }
}
