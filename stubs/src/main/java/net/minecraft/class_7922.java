// Stand-in for Minecraft's DefaultedRegistry (class_7922): the host game is not available here.
package net.minecraft;

/** get and getId fall back to the default entry's id instead of null. */
public interface class_7922<T> extends class_2378<T> {
}
