package dev.fenrafen.module.combat;

import dev.fenrafen.event.EventManager;
import dev.fenrafen.module.Category;
import dev.fenrafen.setting.Setting;

/**
 * Raises the attack range to the configured distance while enabled.
 */
public final class Range extends dev.fenrafen.module.Module {

    private static Range instance;

    public final Setting.Number distance = setting(new Setting.Number("distance", "Attack range",
            3.5, 3.0, 6.0, 0.05,
            "How far you can hit, in blocks. Vanilla is 3; small bumps are far less noticeable."));

    public Range(EventManager events, Runnable threadCheck) {
        super("range", "Range", Category.COMBAT, events, threadCheck);
        instance = this;
    }

    @Override
    public String group() {
        return "Sword PvP";
    }

    /** The larger of the vanilla range and the configured distance while enabled, otherwise vanilla. */
    public static double adjust(double vanilla) {
        Range module = instance;
        if (module == null || !module.enabled()) return vanilla;
        return Math.max(vanilla, module.distance.get());
    }
}
