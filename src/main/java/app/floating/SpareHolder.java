/*
 * Declares an empty class with no fields or methods.
 */
package app.floating;

public class SpareHolder {
}
