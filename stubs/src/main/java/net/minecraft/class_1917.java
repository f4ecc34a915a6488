// Stand-in for Minecraft's MobSpawnerLogic (class_1917): the host game is not available here.
package net.minecraft;

public class class_1917 {
    private class_1299<?> entityType;
    private class_1297 renderedEntity;

    public void setEntityType(class_1299<?> type) {
        entityType = type;
        renderedEntity = null;
    }

    /** The entity shown spinning inside the cage, made on first use; null when no type is set. */
    public class_1297 method_8283(class_1937 world, class_2338 pos) {
        if (entityType == null) return null;
        if (renderedEntity == null) renderedEntity = create(entityType, world);
        return renderedEntity;
    }

    private static class_1297 create(class_1299<?> type, class_1937 world) {
        if (type == class_1299.field_6051) return new class_1642(world);
        if (type == class_1299.field_6085) return new class_1430(world);
        if (type == class_1299.field_6110) return new class_1511(world, 0, 0, 0);
        return new class_1297(type, world) { };
    }
}
