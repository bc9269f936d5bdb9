/*
 * Forces the close button's alpha to 1 when its fade-in finishes, reaching the button through a
 * static accessor on InterstitialCloseView.
 */
package ads.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends the close button's fade-in with the button fully opaque, also when the fade is cancelled
 * (Android calls onAnimationEnd after onAnimationCancel).
 */
final class CloseButtonFadeListener extends AnimatorListenerAdapter {
    /**
     * The overlay whose button is reset.
     */
    private final InterstitialCloseView view;

    CloseButtonFadeListener(InterstitialCloseView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        InterstitialCloseView.getCloseButton(view).setAlpha(1.0f);
    }
}
