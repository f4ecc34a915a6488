/*
 * Keeps listeners in a copy-on-write array: register and unregister build a new array and publish
 * it, so the array snapshot returns can be iterated while changes happen. register hands back a
 * Handle whose close removes that entry. onChange runs before every register, unregister and
 * clear, even when an unregister then finds nothing to remove.
 */
package dev.fenrafen.event;

import java.util.Arrays;
import java.util.Objects;

public final class ListenerRegistry<L> {
    @FunctionalInterface
    public interface Handle extends AutoCloseable {
        @Override
        void close();
    }

    static final class Registration<L> {
        final L value;
        boolean active = true;

        Registration(L value) {
            this.value = value;
        }
    }

    private final Runnable onChange;
    /**
     * Published arrays are never modified afterwards; volatile makes each newly published array
     * visible to readers.
     */
    private volatile Registration<?>[] registrations = new Registration[0];

    public ListenerRegistry(Runnable onChange) {
        this.onChange = onChange;
    }

    public Handle register(L listener) {
        onChange.run();
        Registration<L> registration = new Registration<>(Objects.requireNonNull(listener));
        Registration<?>[] updated = Arrays.copyOf(registrations, registrations.length + 1);
        updated[registrations.length] = registration;
        registrations = updated;
        // A second close of the same handle still runs onChange but removes nothing, because
        // active is already false.
        return () -> unregister(registration);
    }

    private void unregister(Registration<?> registration) {
        onChange.run();
        if (!registration.active) return;
        registration.active = false;
        for (int i = 0; i < registrations.length; i++) {
            // Compared by identity, so a listener registered twice has two entries, each removed
            // by its own handle.
            if (registrations[i] == registration) {
                Registration<?>[] updated = new Registration[registrations.length - 1];
                System.arraycopy(registrations, 0, updated, 0, i);
                System.arraycopy(registrations, i + 1, updated, i, registrations.length - i - 1);
                registrations = updated;
                return;
            }
        }
    }

    Registration<?>[] snapshot() {
        return registrations;
    }

    public boolean hasListeners() {
        return registrations.length != 0;
    }

    public void clear() {
        onChange.run();
        // Marking every entry inactive makes handles issued before clear do nothing but run
        // onChange when closed.
        for (Registration<?> registration : registrations) registration.active = false;
        registrations = new Registration[0];
    }

}
