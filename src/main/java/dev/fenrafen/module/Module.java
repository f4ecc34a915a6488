package dev.fenrafen.module;

import dev.fenrafen.event.Channel;
import dev.fenrafen.event.EventManager;
import dev.fenrafen.setting.Setting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;

/**
 * Enable/disable state machine for one feature.
 *
 * <p>Every state transition is verified with the injected {@link #threadCheck}. Transitions
 * are transactional: a failing {@code onEnable} closes the subscriptions created so far and
 * reaches {@code onDisable}; a failing {@code onDisable} still ends in
 * {@link State#DISABLED} and leaves no subscription behind. Settings remain mutable while
 * disabled.
 */
public abstract class Module {
    private final String id;
    private final String label;
    private final Category category;
    private final EventManager events;
    private final Runnable threadCheck;

    private enum State { DISABLED, ENABLING, ENABLED, DISABLING }

    private final ArrayList<Setting<?>> settings = new ArrayList<>();
    private final List<Setting<?>> settingsView = Collections.unmodifiableList(settings);
    private final ArrayList<Channel.Subscription> subscriptions = new ArrayList<>();

    private State state = State.DISABLED;
    private int keyCode = -1;

    // Fired on every real state change after the transition completed.
    private static BiConsumer<Module, Boolean> toggleListener;

    protected Module(String id, String label, Category category, EventManager events, Runnable threadCheck) {
        this.id = Objects.requireNonNull(id);
        this.label = Objects.requireNonNull(label);
        this.category = Objects.requireNonNull(category);
        this.events = Objects.requireNonNull(events);
        this.threadCheck = Objects.requireNonNull(threadCheck);
    }

    public final String id() { return id; }

    public final String label() { return label; }

    public final Category category() { return category; }

    public final boolean enabled() { return state == State.ENABLED; }

    public final int keyCode() { return bindable() ? keyCode : -1; }

    public final void setKeyCode(int key) {
        threadCheck.run();
        keyCode = bindable() ? key : -1;
    }

    /** Modules without a keybind return false, so their key code always reads -1. */
    public boolean bindable() { return true; }

    /** Secondary grouping within the category; null for ungrouped. */
    public String group() { return null; }

    public final List<Setting<?>> settings() { return settingsView; }

    /** Whether the given setting is currently shown. */
    public boolean showsSetting(Setting<?> setting) { return true; }

    protected final EventManager events() { return events; }

    /** Registers a setting; ids must be unique within the module. */
    protected final <S extends Setting<?>> S setting(S setting) {
        if (settings.stream().anyMatch(s -> s.id().equals(setting.id())))
            throw new IllegalArgumentException("Duplicate setting: " + setting.id());
        settings.add(setting);
        return setting;
    }

    /** Registers a subscription whose lifetime equals the enabled state;
     * calling it outside onEnable fails fast.
     */
    protected final <L> void listen(Channel<L> channel, L listener) {
        threadCheck.run();
        if (state != State.ENABLING) throw new IllegalStateException("Subscribe inside onEnable");
        subscriptions.add(channel.subscribe(listener));
    }

    public final void toggle() { setEnabled(!enabled()); }

    /** Default keybind action: toggle. */
    public void keybindPressed() { toggle(); }

    /** Registers the single global observer of completed toggles. */
    public static void onToggle(BiConsumer<Module, Boolean> listener) {
        toggleListener = listener;
    }

    private void notifyToggle(boolean now) {
        BiConsumer<Module, Boolean> listener = toggleListener;
        if (listener != null) listener.accept(this, now);
    }

    /** Transactional lifecycle transition; repeated equal requests are no-ops. */
    public final void setEnabled(boolean desired) {
        threadCheck.run();
        if (state == State.ENABLING || state == State.DISABLING)
            throw new IllegalStateException("Recursive lifecycle: " + id);
        if (desired == enabled()) return;
        if (!desired) {
            state = State.DISABLING;
            unsubscribeAll();
            try {
                onDisable();
            } finally {
                state = State.DISABLED;
                notifyToggle(false);
            }
            return;
        }
        state = State.ENABLING;
        try {
            onEnable();
            state = State.ENABLED;
            notifyToggle(true);
        } catch (RuntimeException | Error failure) {
            unsubscribeAll();
            try {
                onDisable();
            } catch (RuntimeException | Error cleanupFailure) {
                failure.addSuppressed(cleanupFailure);
            } finally {
                state = State.DISABLED;
            }
            throw failure;
        }
    }

    private void unsubscribeAll() {
        for (int i = subscriptions.size() - 1; i >= 0; i--) subscriptions.get(i).close();
        subscriptions.clear();
    }

    /** Acquire resources and subscribe. */
    protected void onEnable() { }

    /** Release resources; also runs after a failed enable. */
    protected void onDisable() { }
}
