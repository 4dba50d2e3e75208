/*
 * Declares a single conversion from an arbitrary object to an Iterable.
 */
package app.camera;

public interface IterableProvider {
    Iterable toIterable(Object obj);
}
