// Stand-in for Minecraft's SoundManager (class_1144): the host game is not available here.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Records every sound it is asked to play. */
public class class_1144 {
    public final List<class_1113> played = new ArrayList<>();

    public void method_4873(class_1113 sound) {
        played.add(sound);
    }
}
