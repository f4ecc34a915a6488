// Stand-in for Minecraft's ScreenHandler (class_1703): the host game is not available here.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
    public final int field_7763; // syncId
    public final List<class_1735> field_7761 = new ArrayList<>(); // slots

    protected class_1703(int syncId) {
        this.field_7763 = syncId;
    }

    protected class_1735 method_7621(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        return slot;
    }

    public class_1735 method_7611(int id) { return field_7761.get(id); }
}
