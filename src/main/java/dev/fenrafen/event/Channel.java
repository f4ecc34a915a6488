package dev.fenrafen.event;

import java.util.function.Consumer;

/**
 * One event stream: listeners subscribe, the client's hooks fire it. Backed by a
 * {@link ListenerRegistry}, so a listener that unsubscribes during a fire is skipped from then on.
 */
public final class Channel<L> {
    /** Closing a subscription twice is a no-op. */
    @FunctionalInterface
    public interface Subscription extends ListenerRegistry.Handle { }

    private final ListenerRegistry<L> registry;

    public Channel(Runnable threadCheck) {
        this.registry = new ListenerRegistry<>(threadCheck);
    }

    public Subscription subscribe(L listener) {
        ListenerRegistry.Handle handle = registry.register(listener);
        return handle::close;
    }

    @SuppressWarnings("unchecked")
    public void fire(Consumer<L> call) {
        for (ListenerRegistry.Registration<?> registration : registry.snapshot()) {
            if (registration.active) call.accept((L) registration.value);
        }
    }
}
