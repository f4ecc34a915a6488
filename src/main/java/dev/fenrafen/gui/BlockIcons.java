package dev.fenrafen.gui;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/** Item icons for blocks. */
public final class BlockIcons {
	private BlockIcons() {
	}

	/** The block's item as a stack; empty when the block has no item form. */
	public static class_1799 stackFor(class_2960 id) {
		return new class_1799(class_7923.field_41175.method_63535(id));
	}
}
