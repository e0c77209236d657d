package app.library;

/**
 * Declares no members, so implementing it adds no methods to write.
 */
public interface ListMarker {

}
