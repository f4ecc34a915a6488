// Stand-in for Minecraft's MinecraftClient (class_310): the host game is not available here.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

/**
 * The client: created by the host on the thread that becomes the client thread. Tasks handed to
 * execute() from any thread run there when the host calls runTasks() (once a tick).
 */
public class class_310 implements Executor {
    private static volatile class_310 instance;

    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final class_1041 window = new class_1041();
    private final class_1144 soundManager = new class_1144();
    private final class_1060 textureManager = new class_1060();

    public class_746 field_1724; // player
    public class_638 field_1687; // world
    public class_636 field_1761; // interactionManager
    public class_239 field_1765; // crosshairTarget
    public class_437 field_1755; // currentScreen
    public class_327 field_1772 = new class_327(); // textRenderer
    public class_757 field_1773; // gameRenderer
    public class_315 field_1690 = new class_315(); // options
    public class_312 field_1729 = new class_312(this); // mouse
    public class_309 field_1774 = new class_309(this); // keyboard
    public class_329 field_1705 = new class_329(this); // inGameHud

    /** Settable by the host: the signed-in session, the server joined (null in singleplayer), the local server, the frame rate. */
    public class_320 session = new class_320("Player");
    public class_642 serverEntry;
    public class_1132 server;
    public int fps = 60;

    public class_310() {
        field_1773 = new class_757(this);
        instance = this;
    }

    public static class_310 method_1551() { return instance; }

    public boolean method_18854() { return Thread.currentThread() == thread; }

    @Override
    public void execute(Runnable task) { tasks.add(task); }

    /** Runs the queued tasks, those queued meanwhile included. */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    public class_1041 method_22683() { return window; }
    public class_1144 method_1483() { return soundManager; }
    public class_1060 method_1531() { return textureManager; }
    public class_320 method_1548() { return session; }
    public class_642 method_1558() { return serverEntry; }
    public class_1132 method_1576() { return server; }
    public int method_47599() { return fps; }

    /** setScreen: the old screen is removed, the new one (if any) initialised at the scaled window size. */
    public void method_1507(class_437 screen) {
        class_437 old = field_1755;
        if (old != null) old.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }
}
