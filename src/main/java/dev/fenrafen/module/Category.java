/*
 * Sorts modules into five fixed groups, each carrying its display label.
 */
package dev.fenrafen.module;

public enum Category {
    COMBAT("Combat"),
    MOVEMENT("Movement"),
    RENDER("Render"),
    WORLD("World"),
    PLAYER("Player");

    private final String label;

    Category(String label) {
        this.label = label;
    }

    public String label() { return label; }
}
