/*
 * Declares an empty interface with no methods or constants.
 */
package app.floating;

public interface FloatingCallback {
}
