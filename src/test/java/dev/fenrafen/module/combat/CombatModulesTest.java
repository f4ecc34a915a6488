package dev.fenrafen.module.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fenrafen.ClientEngine;
import dev.fenrafen.module.Category;
import dev.fenrafen.module.Module;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class CombatModulesTest {
    @TempDir
    static Path config;
    static Host host;

    @BeforeAll
    static void start() {
        host = Host.start(config);
    }

    @AfterEach
    void disable() {
        host.client.method_1507(null);
        for (Module m : ClientEngine.getInstance().modules().all()) if (m.category() == Category.COMBAT) m.setEnabled(false);
    }

    @SuppressWarnings("unchecked")
    static <M extends Module> M module(String id) {
        return (M) ClientEngine.getInstance().modules().all().stream().filter(m -> m.id().equals(id)).findFirst().orElseThrow();
    }

    static <M extends Module> M on(String id) {
        M module = module(id);
        module.setEnabled(true);
        return module;
    }

    static class_1657 enemy() {
        return host.world.method_18456().stream().filter(p -> p != host.player).findFirst().orElseThrow();
    }

    static class_1799 hotbar(int slot) {
        return host.player.method_31548().method_5438(slot);
    }

    static void give(class_1792... items) {
        for (int i = 0; i < items.length; i++) host.player.method_31548().method_5447(i, new class_1799(items[i], 16));
    }

    @Test
    void killAuraHitsTheEnemyAndSparesCowsAndMeals() {
        host.join();
        on("killAura");
        host.player.usingItem = true;
        host.tick(1);
        assertTrue(host.interactions.attacks.isEmpty());
        host.player.usingItem = false;
        host.tick(1);
        assertEquals(List.of(enemy()), host.interactions.attacks);
        assertTrue(host.network.sent.get(0) instanceof class_2828.class_2831);

        host.joinEmpty();
        give(class_1802.field_8802);
        class_1430 cow = new class_1430(host.world);
        cow.method_5814(0.5, 64, 2);
        host.world.method_53875(cow);
        host.tick(3);
        assertTrue(host.interactions.attacks.isEmpty());
    }

    @Test
    void autoCritSendsThePairOnlyForAFullHitOnTheGround() {
        host.join();
        on("autoCrit");
        host.interactions.method_2918(host.player, enemy());
        List<class_2596<?>> sent = host.network.sent;
        assertEquals(2, sent.size());
        assertEquals(64.0625, ((class_2828) sent.get(0)).y);
        assertEquals(64.0, ((class_2828) sent.get(1)).y);
        host.interactions.method_2918(host.player, enemy());
        host.player.attackCooldown = 1;
        host.player.touchingWater = true;
        host.interactions.method_2918(host.player, enemy());
        assertEquals(2, sent.size());
    }

    @Test
    void rangeLengthensReachWhileEnabled() {
        host.joinEmpty();
        Range range = on("range");
        assertEquals(range.distance.get(), host.player.method_55755());
        range.setEnabled(false);
        assertEquals(3.0, host.player.method_55755());
    }

    @Test
    void shieldBreakAxesTheBlockerAndSwitchesBack() {
        host.join();
        on("shieldBreak");
        host.tick(1);
        assertEquals(List.of(enemy()), host.interactions.attacks);
        assertEquals(1, host.player.method_31548().method_67532());
        host.tick(2);
        assertEquals(1, host.player.method_31548().method_67532());
        host.tick(1);
        assertEquals(0, host.player.method_31548().method_67532());
    }

    @Test
    void hoverTotemFillsOffhandThenHotbarSlot() {
        host.join();
        on("hoverTotem");
        host.openInventory(9);
        host.tick(1);
        assertTrue(host.player.method_6079().method_31574(class_1802.field_8288));
        host.openInventory(45);
        host.tick(2);
        assertTrue(host.player.method_6079().method_31574(class_1802.field_8288));
        host.openInventory(38);
        host.tick(2);
        assertTrue(hotbar(8).method_31574(class_1802.field_8288));
    }

    @Test
    void autoTotemRefillsAfterDelayButNotUnderAnotherScreen() {
        host.join();
        AutoTotem totem = on("autoTotem");
        host.client.method_1507(new class_437(class_2561.method_43470("Other")) { });
        host.tick(3);
        assertTrue(host.interactions.clicks.isEmpty());
        host.client.method_1507(null);
        totem.delay.set(2.0);
        host.tick(2);
        assertTrue(host.interactions.clicks.isEmpty());
        host.tick(1);
        assertTrue(host.player.method_6079().method_31574(class_1802.field_8288));
    }

    @Test
    void autoCrystalBreaksPlacesAndAvoidsSuicide() {
        host.join();
        AutoCrystal crystal = on("autoCrystal");
        host.tick(1);
        assertTrue(host.interactions.attacks.get(0) instanceof class_1511);
        host.world.method_8652(new class_2338(1, 63, 0), class_2246.field_10540.method_9564(), 3);
        host.tick(3);
        assertTrue(host.interactions.uses.isEmpty());
        crystal.antiSuicide.set(false);
        host.tick(1);
        assertEquals(new class_2338(1, 63, 0), host.interactions.uses.get(0).pos());
        crystal.antiSuicide.set(true);
        host.world.method_8652(new class_2338(1, 63, 2), class_2246.field_10540.method_9564(), 3);
        host.tick(3);
        assertEquals(new class_2338(1, 63, 2), host.interactions.uses.get(1).pos());
    }

    @Test
    void autoAnchorPlacesChargesAndDetonatesOnOnePress() {
        host.joinEmpty();
        give(class_1802.field_23141, class_1802.field_8802);
        host.player.method_36457(30);
        module("autoAnchor").setKeyCode(71);
        host.key(71);
        host.tick(1);
        give(class_1802.field_23141, class_1802.field_8801, class_1802.field_8802);
        host.tick(5);
        assertTrue(host.interactions.uses.isEmpty());

        host.key(71);
        host.tick(5);
        List<class_2338> at = host.interactions.uses.stream().map(class_636.BlockUse::pos).toList();
        class_2338 spot = new class_2338(0, 64, 3);
        assertEquals(List.of(spot.method_10074(), spot, spot), at);
        assertTrue(host.world.method_8320(spot).method_26215());
    }

    @Test
    void safeAnchorShieldsTheFacingSideOnce() {
        host.joinEmpty();
        give(class_1802.field_8801);
        host.world.method_8652(new class_2338(0, 64, 3), class_2246.field_23152.method_9564().method_11657(class_4969.field_23153, 1), 3);
        on("safeAnchor");
        host.tick(3);
        assertEquals(1, host.interactions.uses.size());
        assertTrue(host.world.method_8320(new class_2338(0, 64, 2)).method_27852(class_2246.field_10171));
    }
}
