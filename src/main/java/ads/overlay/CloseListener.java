/*
 * Declares the one callback the close overlay fires on a tap.
 */
package ads.overlay;

/**
 * Told when the interstitial close overlay is tapped.
 */
public interface CloseListener {
    void onClose();
}
