package dev.fenrafen.module.combat;

import java.util.function.Predicate;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1303;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2828;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3965;
import net.minecraft.class_746;

/**
 * Shared building blocks for the combat modules: hotbar handling, rotations,
 * target scanning and placement.
 */
public final class CombatUtil {

    private CombatUtil() {
    }

    public static class_310 mc() {
        return class_310.method_1551();
    }

    /**
     * Hotbar slot (0-8) holding a stack that matches {@code match}, preferring
     * the one already in hand, or -1.
     */
    public static int findHotbar(Predicate<class_1799> match) {
        class_1661 inventory = mc().field_1724.method_31548();
        int held = inventory.method_67532();
        if (match.test(inventory.method_5438(held))) return held;
        for (int i = 0; i < 9; i++) {
            if (match.test(inventory.method_5438(i))) return i;
        }
        return -1;
    }

    /**
     * Selects a hotbar slot; anything outside 0-8 is ignored.
     */
    public static void select(int hotbarSlot) {
        if (hotbarSlot < 0 || hotbarSlot > 8) return;
        mc().field_1724.method_31548().method_61496(hotbarSlot);
    }

    public static int selected() {
        return mc().field_1724.method_31548().method_67532();
    }

    /** Yaw and pitch to look at a point, yaw wrapped and pitch clamped. */
    public static float[] rotationsTo(class_243 point) {
        class_243 eye = mc().field_1724.method_33571();
        double dx = point.field_1352 - eye.field_1352;
        double dy = point.field_1351 - eye.field_1351;
        double dz = point.field_1350 - eye.field_1350;
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f;
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        return new float[]{class_3532.method_15393(yaw), class_3532.method_15363(pitch, -90f, 90f)};
    }

    /** Rotates server-side only, so the camera never moves. */
    public static void faceServerSide(class_243 point) {
        class_746 player = mc().field_1724;
        float[] r = rotationsTo(point);
        player.field_3944.method_52787(new class_2828.class_2831(
                r[0], r[1], player.method_24828(), player.field_5976));
    }

    /** Distance from the eye to the nearest point on an entity's hitbox. */
    public static double reachTo(class_1297 entity) {
        class_243 eye = mc().field_1724.method_33571();
        class_238 box = entity.method_5829();
        double x = class_3532.method_15350(eye.field_1352, box.field_1323, box.field_1320);
        double y = class_3532.method_15350(eye.field_1351, box.field_1322, box.field_1325);
        double z = class_3532.method_15350(eye.field_1350, box.field_1321, box.field_1324);
        return eye.method_1022(new class_243(x, y, z));
    }

    public static void attack(class_1297 entity) {
        class_310 client = mc();
        client.field_1761.method_2918(client.field_1724, entity);
        client.field_1724.method_6104(class_1268.field_5808);
    }

    /** True for another living, non-spectator player. */
    public static boolean validEnemy(class_1297 entity) {
        if (!(entity instanceof class_1657 player)) return false;
        if (player == mc().field_1724 || !player.method_5805() || player.method_7325()) return false;
        return !player.method_68878();
    }

    public static class_1657 nearestEnemy(double range) {
        class_1657 nearest = null;
        double best = range * range;
        for (class_1657 player : mc().field_1687.method_18456()) {
            if (!validEnemy(player)) continue;
            double d = mc().field_1724.method_5858(player);
            if (d <= best) {
                best = d;
                nearest = player;
            }
        }
        return nearest;
    }

    /** True when another entity already occupies the space (crystal, mob, player). */
    public static boolean occupied(class_2338 pos) {
        return !mc().field_1687.method_8333(null, new class_238(pos),
                e -> !(e instanceof class_1542) && !(e instanceof class_1303)
                        && !e.method_7325()).isEmpty();
    }

    public static boolean replaceable(class_2338 pos) {
        return mc().field_1687.method_8320(pos).method_45474();
    }

    /**
     * Places a block from a hotbar slot, clicking against a neighbouring block.
     * Replaceable neighbours, respawn anchors and blocks with a block entity are
     * not used as support. Returns false if no support face is within reach.
     */
    public static boolean place(class_2338 target, int hotbarSlot, boolean rotate) {
        class_310 client = mc();
        if (hotbarSlot < 0 || !replaceable(target) || occupied(target)) return false;

        for (class_2350 side : class_2350.values()) {
            class_2338 neighbor = target.method_10093(side);
            class_2680 state = client.field_1687.method_8320(neighbor);
            if (state.method_45474() || state.method_27852(class_2246.field_23152) || state.method_31709()) continue;

            class_2350 face = side.method_10153();
            class_243 hit = class_243.method_24953(neighbor).method_1031(
                    face.method_10148() * 0.5, face.method_10164() * 0.5, face.method_10165() * 0.5);
            if (client.field_1724.method_33571().method_1022(hit) > client.field_1724.method_55754()) continue;

            select(hotbarSlot);
            if (rotate) faceServerSide(hit);
            client.field_1761.method_2896(client.field_1724, class_1268.field_5808,
                    new class_3965(hit, face, neighbor, false));
            client.field_1724.method_6104(class_1268.field_5808);
            return true;
        }
        return false;
    }

    /** Right-clicks a block on the face pointing toward the player's eye. */
    public static void useOn(class_2338 target, int hotbarSlot, boolean rotate) {
        class_310 client = mc();
        class_243 center = class_243.method_24953(target);
        class_243 eye = client.field_1724.method_33571();
        class_2350 face = class_2350.method_10142(eye.field_1352 - center.field_1352,
                eye.field_1351 - center.field_1351, eye.field_1350 - center.field_1350);
        class_243 hit = center.method_1031(face.method_10148() * 0.5, face.method_10164() * 0.5,
                face.method_10165() * 0.5);

        select(hotbarSlot);
        if (rotate) faceServerSide(hit);
        client.field_1761.method_2896(client.field_1724, class_1268.field_5808,
                new class_3965(hit, face, target, false));
        client.field_1724.method_6104(class_1268.field_5808);
    }
}
