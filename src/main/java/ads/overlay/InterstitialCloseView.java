/*
 * Builds a frame holding one image button that closes an interstitial, and calls the supplied
 * listener's onClose when either the frame or the button is clicked. The constructor chooses the
 * button image from a string flag through applyCloseImage. It sizes and pads the button from the
 * config, converting dp to pixels. When a positive fade-duration flag is set, it also fades the
 * button in from fully transparent. setButtonHidden later toggles visibility and cancels the fade
 * animation.
 */
package ads.overlay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import client.ClientRegistry;
import client.FlagStore;
import com.google.android.gms.internal.ads.ox;
import platform.ApiLevel;
import res.CloseDrawables;
import runtime.AdRuntime;
import util.AdLog;
import util.DisplayUtils;

public final class InterstitialCloseView extends FrameLayout implements View.OnClickListener {
    private final CloseListener listener;

    private final ImageButton closeButton;

    public InterstitialCloseView(Context context, ButtonConfig buttonConfig, CloseListener closeListener) {
        super(context);
        this.listener = closeListener;
        // The frame is a click target as well as the button, so a tap anywhere in the frame calls
        // onClose.
        setOnClickListener(this);
        this.closeButton = new ImageButton(context);
        // Must run after closeButton is assigned, because applyCloseImage sets the image on that
        // field.
        applyCloseImage();
        // A transparent background, so only the image is drawn.
        this.closeButton.setBackgroundColor(Color.TRANSPARENT);
        this.closeButton.setOnClickListener(this);
        ClientRegistry.getUtils();
        // Padding is left and right from the config, zero at the top, and bottom from the config,
        // with each value converted from dp to pixels.
        int left = DisplayUtils.dpToPx(context, buttonConfig.paddingLeft);
        ClientRegistry.getUtils();
        int top = DisplayUtils.dpToPx(context, 0);
        ClientRegistry.getUtils();
        int right = DisplayUtils.dpToPx(context, buttonConfig.paddingRight);
        ClientRegistry.getUtils();
        this.closeButton.setPadding(left, top, right, DisplayUtils.dpToPx(context, buttonConfig.paddingBottom));
        this.closeButton.setContentDescription("Interstitial close button");
        ClientRegistry.getUtils();
        // The button box adds its padding to the image size, for example size 32, left 8, right 8
        // and bottom 8 give 48 dp wide by 40 dp high. The box is converted to pixels and centred
        // in the frame. Height adds only bottom padding because top padding is zero.
        int width = DisplayUtils.dpToPx(context, buttonConfig.size + buttonConfig.paddingLeft + buttonConfig.paddingRight);
        ClientRegistry.getUtils();
        addView(this.closeButton, new FrameLayout.LayoutParams(width, DisplayUtils.dpToPx(context, buttonConfig.size + buttonConfig.paddingBottom), Gravity.CENTER));
        // Flag d1 holds the fade duration in milliseconds; zero or a negative value skips the fade
        // and leaves the button fully opaque.
        long fadeMillis = (Long) FlagStore.getInstance().get(ox.d1);
        if (fadeMillis <= 0) {
            return;
        }
        // Fade the button in over the configured duration
        // The fade listener is attached only when the e1 flag is true. Otherwise the animation
        // runs with a null listener.
        CloseButtonFadeListener fadeListener = (Boolean) FlagStore.getInstance().get(ox.e1) ? new CloseButtonFadeListener(this) : null;
        // Alpha is set to zero before animating so the fade starts from invisible rather than
        // jumping.
        this.closeButton.setAlpha(0.0f);
        this.closeButton.animate().alpha(1.0f).setDuration(fadeMillis).setListener(fadeListener);
    }

    static ImageButton getCloseButton(InterstitialCloseView view) {
        return view.closeButton;
    }

    /**
     * Only the styles "white" and "black" load a custom drawable. An unsupported API level, an
     * empty or "default" style, null resources, a missing resource or any other style all fall
     * back to the platform btn_dialog image.
     */
    private final void applyCloseImage() {
        String style = (String) FlagStore.getInstance().get(ox.c1);
        if (!ApiLevel.isSupported() || TextUtils.isEmpty(style) || "default".equals(style)) {
            this.closeButton.setImageResource(android.R.drawable.btn_dialog);
            return;
        }
        Resources resources = AdRuntime.getInstance().getResources();
        if (resources == null) {
            this.closeButton.setImageResource(android.R.drawable.btn_dialog);
            return;
        }
        Drawable drawable = null;
        try {
            if ("white".equals(style)) {
                drawable = resources.getDrawable(CloseDrawables.white);
            } else if ("black".equals(style)) {
                drawable = resources.getDrawable(CloseDrawables.black);
            }
        } catch (Resources.NotFoundException e) {
            AdLog.log("Close button resource not found, falling back to default.");
        }
        if (drawable == null) {
            this.closeButton.setImageResource(android.R.drawable.btn_dialog);
            return;
        }
        this.closeButton.setImageDrawable(drawable);
        // CENTER draws the custom drawable at its own size, centred in the padded area, without
        // scaling it.
        this.closeButton.setScaleType(ImageView.ScaleType.CENTER);
    }

    /**
     * Hiding cancels a running fade only when a fade
     * duration was configured. Showing again does not restart the fade.
     */
    public final void setButtonHidden(boolean hidden) {
        if (hidden) {
            this.closeButton.setVisibility(View.GONE);
            // The fade is only ever started when d1 is positive, so the cancel is limited to that
            // case.
            if ((Long) FlagStore.getInstance().get(ox.d1) > 0) {
                this.closeButton.animate().cancel();
                this.closeButton.clearAnimation();
                return;
            }
            return;
        }
        this.closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onClick(View view) {
        // The listener may be null, in which case clicks do nothing.
        CloseListener closeListener = this.listener;
        if (closeListener != null) {
            closeListener.onClose();
        }
    }
}
