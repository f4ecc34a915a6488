package dev.fenrafen.module;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Registration, id lookup, key dispatch and shutdown for all modules.
 *
 * <p>Modules keep their registration order, ids must be unique, and only disabled modules
 * can be registered. Every call is verified with the injected thread check.
 */
public final class ModuleManager {
    private final Runnable threadCheck;
    private final ArrayList<Module> ordered = new ArrayList<>();
    private final List<Module> view = Collections.unmodifiableList(ordered);
    private final HashMap<String, Module> byId = new HashMap<>();
    private boolean sealed;

    public ModuleManager(Runnable threadCheck) {
        this.threadCheck = threadCheck;
    }

    public void register(Module module) {
        threadCheck.run();
        if (sealed) throw new IllegalStateException("Module registration is closed");
        if (module.enabled()) throw new IllegalArgumentException("Register disabled modules");
        if (byId.putIfAbsent(module.id(), module) != null) {
            throw new IllegalArgumentException("Duplicate module: " + module.id());
        }
        ordered.add(module);
    }

    public void seal() {
        threadCheck.run();
        sealed = true;
    }

    public List<Module> all() { return view; }

    /** Enables or disables the module with the given id. */
    public void setEnabled(String id, boolean enabled) {
        threadCheck.run();
        Module module = byId.get(id);
        if (module == null) throw new IllegalArgumentException("Unknown module: " + id);
        module.setEnabled(enabled);
    }

    public void keyPressed(int key) {
        threadCheck.run();
        if (key < 0) return;
        for (int i = 0; i < ordered.size(); i++) {
            if (ordered.get(i).keyCode() == key) ordered.get(i).keybindPressed();
        }
    }

    /** Disables in reverse order; one failing module does not stop the others, and
     * failures are combined through suppression.
     */
    public void disableAll() {
        threadCheck.run();
        RuntimeException failure = null;
        for (int i = ordered.size() - 1; i >= 0; i--) {
            try {
                ordered.get(i).setEnabled(false);
            } catch (RuntimeException caught) {
                if (failure == null) failure = caught;
                else failure.addSuppressed(caught);
            }
        }
        if (failure != null) throw failure;
    }
}
