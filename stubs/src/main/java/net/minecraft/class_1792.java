// Stand-in for Minecraft's Item (class_1792): the host game is not available here.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

/** Compared by identity. Its id comes from the item registry. */
public class class_1792 implements class_1935 {
    private final int maxCount;
    private final boolean food;
    final Set<class_6862<class_1792>> tags = new HashSet<>();

    public class_1792() { this(64, false); }
    public class_1792(int maxCount, boolean food) { this.maxCount = maxCount; this.food = food; }

    @Override public class_1792 method_8389() { return this; }
    public int method_7882() { return maxCount; }
    public boolean isFood() { return food; }
    public boolean isIn(class_6862<class_1792> tag) { return tags.contains(tag); }
    public class_1799 method_7854() { return new class_1799(this); }

    @Override public String toString() { return class_7923.field_41178.method_10221(this).toString(); }
}
