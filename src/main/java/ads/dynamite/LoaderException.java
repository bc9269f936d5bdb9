/*
 * Wraps any exception as the cause of one checked type, so callers catch a single failure.
 */
package ads.dynamite;

/**
 * The one checked failure of DynamiteLoader: wraps whatever went wrong while loading the ads module
 * or inside a remote call.
 */
public final class LoaderException extends Exception {
    public LoaderException(Exception cause) {
        super(cause);
    }
}
