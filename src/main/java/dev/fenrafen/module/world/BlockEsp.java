package dev.fenrafen.module.world;

import dev.fenrafen.ClientEngine;
import dev.fenrafen.esp.BlockModule;
import dev.fenrafen.event.EventManager;
import dev.fenrafen.module.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/** Highlights the blocks picked in the BlockPickerScreen, each in its own colour, through walls. */
public final class BlockEsp extends BlockModule {
    public BlockEsp(EventManager events, Runnable threadCheck) {
        super("blockEsp", "Block ESP", Category.RENDER, events, threadCheck);
    }

    /** Every block of the game except air, in registry order. */
    public List<class_2960> pickerCatalog() {
        List<class_2960> ids = new ArrayList<>();
        for (class_2248 block : class_7923.field_41175) {
            if (!block.method_9564().method_26215()) ids.add(class_7923.field_41175.method_10221(block));
        }
        return ids;
    }

    /** The picked blocks and their colours, in the order they were picked. */
    public Map<class_2960, Integer> selectionSnapshot() {
        return storedBlocks();
    }

    public int colorForNewSelection(class_2960 id) {
        return defaultColor(id);
    }

    /** Replaces the picked blocks and saves the config. */
    public void applySelection(Map<class_2960, Integer> selection) {
        storeBlocks(selection);
        ClientEngine.getInstance().saveConfig();
    }
}
