/*
 * Holds a typed value with its default and a change counter. set passes every request through
 * accept, so a subclass can clamp or refuse a value before it is stored, and the counter rises
 * only when the stored value really changes. The nested types differ only in accept: the two
 * sliders refuse NaN and clamp, Mode refuses names outside its list, and Bool, Color and Key keep
 * any value.
 */
package dev.fenrafen.setting;

import java.util.List;
import java.util.Objects;

/**
 * One value of a module or of the interface. {@link #revision()} changes whenever the value does.
 * A value that does not fit the setting is refused with an IllegalArgumentException.
 */
public abstract class Setting<T> {
    private final String id;
    private final String label;
    private final String description;
    private final T defaultValue;
    private T value;
    /**
     * Starts at 0; a reader holding an older revision knows the value changed since.
     */
    private long revision;

    protected Setting(String id, String label, T defaultValue, String description) {
        this.id = Objects.requireNonNull(id);
        this.label = Objects.requireNonNull(label);
        // A null description becomes empty, so description() never returns null.
        this.description = description == null ? "" : description;
        this.defaultValue = Objects.requireNonNull(defaultValue);
        // The default is stored without going through accept, while reset does pass it through
        // accept.
        this.value = defaultValue;
    }

    public final String id() { return id; }

    public final String label() { return label; }

    public final String description() { return description; }

    public final T get() { return value; }

    public final T defaultValue() { return defaultValue; }

    public final long revision() { return revision; }

    public final void set(T newValue) {
        // Null is refused before accept; if accept throws, value and revision stay as they were.
        T accepted = accept(Objects.requireNonNull(newValue));
        // Compared after clamping: a Number with range 1 to 50 holding 50 and asked for 70 stores
        // 50 again, so the revision stays.
        if (accepted.equals(value)) return;
        value = accepted;
        revision++;
    }

    /**
     * Goes through set, so it counts as a change only when the current value differs from the
     * default.
     */
    public final void reset() { set(defaultValue); }

    /** The value to store for a requested one; throws when it does not fit. */
    protected T accept(T requested) { return requested; }

    public static final class Bool extends Setting<Boolean> {
        public Bool(String id, String label, boolean def) { this(id, label, def, ""); }

        public Bool(String id, String label, boolean def, String description) {
            super(id, label, def, description);
        }
    }

    /** A slider; values are clamped to the range. */
    public static final class Number extends Setting<Double> {
        private final double min, max, step;

        public Number(String id, String label, double def, double min, double max, double step) {
            this(id, label, def, min, max, step, "");
        }

        public Number(String id, String label, double def, double min, double max, double step, String description) {
            super(id, label, def, description);
            this.min = min;
            this.max = max;
            this.step = step;
        }

        public double min() { return min; }

        public double max() { return max; }

        public double step() { return step; }

        @Override
        protected Double accept(Double requested) {
            // Math.clamp would return NaN for a NaN value, so it has to be refused here.
            if (requested.isNaN()) throw new IllegalArgumentException("Not a number: " + id());
            // step plays no part here: with range 1 to 50, 70 becomes 50 and -3 becomes 1.
            // Math.clamp throws IllegalArgumentException when min exceeds max.
            return Math.clamp(requested, min, max);
        }
    }

    /** A float slider, for interface values read as floats. */
    public static final class Decimal extends Setting<Float> {
        private final float min, max, step;

        public Decimal(String id, String label, float def, float min, float max, float step, String description) {
            super(id, label, def, description);
            this.min = min;
            this.max = max;
            this.step = step;
        }

        public float min() { return min; }

        public float max() { return max; }

        public float step() { return step; }

        @Override
        protected Float accept(Float requested) {
            if (requested.isNaN()) throw new IllegalArgumentException("Not a number: " + id());
            // Same rule as Number, in float: NaN is refused and the rest is clamped to min and
            // max.
            return Math.clamp(requested, min, max);
        }
    }

    public static final class Mode extends Setting<String> {
        private final List<String> options;

        public Mode(String id, String label, String def, List<String> options) {
            this(id, label, def, options, "");
        }

        public Mode(String id, String label, String def, List<String> options, String description) {
            super(id, label, def, description);
            // An unmodifiable copy, so later changes to the caller's list leave the options alone;
            // List.copyOf also refuses null entries.
            this.options = List.copyOf(options);
            // The default must be one of the options, or construction fails.
            if (!this.options.contains(def)) throw new IllegalArgumentException("Unknown mode " + def);
        }

        public List<String> options() { return options; }

        @Override
        protected String accept(String requested) {
            // Matching uses String.equals, so it is exact and case-sensitive.
            if (!options.contains(requested)) throw new IllegalArgumentException("Unknown mode " + requested);
            return requested;
        }
    }

    /** An ARGB colour. */
    public static final class Color extends Setting<Integer> {
        /**
         * Any int is accepted as the colour.
         */
        public Color(String id, String label, int argb) { this(id, label, argb, ""); }

        public Color(String id, String label, int argb, String description) {
            super(id, label, argb, description);
        }
    }

    /** A key or mouse-button code; -1 is unbound. */
    public static final class Key extends Setting<Integer> {
        /**
         * Only this one constructor, and any int code is kept unchecked.
         */
        public Key(String id, String label, int code, String description) {
            super(id, label, code, description);
        }
    }
}
