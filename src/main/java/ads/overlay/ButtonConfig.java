/*
 * Holds the close button's layout values in final fields, set once in the constructor.
 */
package ads.overlay;

/**
 * Size and padding of the interstitial close button, in dp.
 */
public final class ButtonConfig {
    public final int paddingLeft;
    public final int paddingRight;
    public final int paddingBottom;
    public final int size;

    /**
     * No range checks: the values are stored as given.
     */
    public ButtonConfig(int paddingLeft, int paddingRight, int paddingBottom, int size) {
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        this.size = size;
    }
}
