// Stand-in for Minecraft's Item (class_1792): the host game is not available here.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

/** Compared by identity. Its id comes from the item registry. */
public class class_1792 implements class_1935 {
    final Set<class_6862<class_1792>> tags = new HashSet<>();

    @Override public class_1792 method_8389() { return this; }
    public boolean isIn(class_6862<class_1792> tag) { return tags.contains(tag); }

    @Override public String toString() { return class_7923.field_41178.method_10221(this).toString(); }
}
