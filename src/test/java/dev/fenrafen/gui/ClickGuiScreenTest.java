package dev.fenrafen.gui;

import static org.junit.jupiter.api.Assertions.*;

import dev.fenrafen.ClientEngine;
import dev.fenrafen.gui.component.SettingWidget;
import dev.fenrafen.module.Module;
import dev.fenrafen.setting.Setting;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

class ClickGuiScreenTest {
    static Path dir;
    static Host host;

    @BeforeAll
    static void start() throws Exception {
        dir = Files.createTempDirectory("pigeon-gui");
        Files.writeString(dir.resolve("pigeonclient.json"), "{\"schema\":5,\"interface\":{\"animations\":false}}");
        host = Host.start(dir).join();
    }

    static Module module(String id) {
        return ClientEngine.getInstance().modules().all().stream().filter(m -> m.id().equals(id)).findFirst().orElseThrow();
    }

    /** A field of the screen's own layout, read as the screen holds it. */
    static Object get(Object owner, String name) throws Exception {
        Class<?> type = owner instanceof Class<?> c ? c : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class<?> ? null : owner);
    }

    static float f(Object owner, String name) throws Exception {
        return (float) get(owner, name);
    }

    static ClickGuiScreen open() {
        host.key(344);
        ClickGuiScreen screen = assertInstanceOf(ClickGuiScreen.class, host.client.field_1755);
        host.frame();
        return screen;
    }

    /** Clicks the middle of a row of a panel, at the place the last frame drew it. */
    static void clickRow(ClickGuiScreen screen, String panel, String label, int button) throws Exception {
        float scale = f(screen, "scale"), top = f(ClickGuiScreen.class, "HEADER_H") + f(ClickGuiScreen.class, "BODY_PAD");
        for (Object p : (List<?>) get(screen, "panels"))
            if (get(p, "title").equals(panel))
                for (Object row : (List<?>) get(p, "shown"))
                    if (get(row, "label").equals(label)) {
                        host.click((f(p, "x") + 50) * scale, (f(p, "y") + top + f(row, "y") + 11) * scale, button);
                        return;
                    }
        fail(label + " is not shown in " + panel);
    }

    /** Clicks a point of the open settings window, in the window's own coordinates. */
    static void clickWindow(ClickGuiScreen screen, float x, float y) throws Exception {
        Object window = get(screen, "settings");
        float scale = f(screen, "scale");
        host.click((f(window, "x") + x) * scale, (f(window, "y") + y) * scale, 0);
    }

    @Test
    void guiKeyOpensClickTogglesAndClosingSaves() throws Exception {
        Module crit = module("autoCrit");
        boolean before = crit.enabled();
        ClickGuiScreen screen = open();
        clickRow(screen, "Combat", "Auto Crit", 0);
        assertEquals(!before, crit.enabled());
        host.key(344);
        assertNull(host.client.field_1755);
        assertTrue(Files.readString(dir.resolve("pigeonclient.json"))
                .replaceAll("\\s", "").contains("\"autoCrit\":{\"enabled\":" + !before));
    }

    @Test
    void settingsWindowSwitchSliderAndReset() throws Exception {
        ClickGuiScreen screen = open();
        clickRow(screen, "Combat", "Kill Aura", 1);
        host.frame();
        List<?> widgets = (List<?>) get(get(get(screen, "settings"), "row"), "widgets");
        SettingWidget range = (SettingWidget) widgets.get(0), passives = (SettingWidget) widgets.get(3);
        Setting<?> rangeSetting = module("killAura").settings().get(0), passivesSetting = module("killAura").settings().get(3);
        clickWindow(screen, 150, passives.top() + 15);
        assertEquals(true, passivesSetting.get());
        clickWindow(screen, 20 + 280, range.top() + 30);
        assertEquals(6.0, rangeSetting.get());
        float reset = f(ClickGuiScreen.class, "SET_W") - 82 - 8 - 12;
        clickWindow(screen, reset, 19);
        assertEquals(true, passivesSetting.get());
        clickWindow(screen, reset, 19);
        assertEquals(false, passivesSetting.get());
        assertEquals(3.6, rangeSetting.get());
        host.key(256);
        host.key(256);
        assertNull(host.client.field_1755);
    }

    @Test
    void middleClickBindsAKeyAndDeleteUnbinds() throws Exception {
        Module crit = module("autoCrit");
        clickRow(open(), "Combat", "Auto Crit", 2);
        host.key(75);
        host.key(344);
        boolean before = crit.enabled();
        host.key(75);
        assertEquals(!before, crit.enabled());
        clickRow(open(), "Combat", "Auto Crit", 2);
        host.click(1, 1, 3);
        host.key(344);
        host.click(1, 1, 3);
        assertEquals(before, crit.enabled());
        clickRow(open(), "Combat", "Auto Crit", 2);
        host.key(261);
        assertEquals(-1, crit.keyCode());
        host.key(344);
    }

    @Test
    void typingSearchesAndEnterTogglesTheFirstMatch() throws Exception {
        Module crit = module("autoCrit");
        boolean before = crit.enabled();
        ClickGuiScreen screen = open();
        host.type("crit");
        host.frame();
        assertEquals("crit", get(screen, "query"));
        Object search = get(screen, "searchPanel");
        assertEquals(List.of("Auto Crit"), ((List<?>) get(search, "shown")).stream().map(r -> {
            try { return get(r, "label"); } catch (Exception e) { throw new AssertionError(e); }
        }).toList());
        host.key(257);
        assertEquals(!before, crit.enabled());
        host.key(256);
        host.key(256);
        assertNull(host.client.field_1755);
    }
}
