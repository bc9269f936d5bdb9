package ads.overlay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import client.ClientRegistry;
import client.FlagStore;
import com.google.android.gms.internal.ads.fx;
import com.google.android.gms.internal.ads.ox;
import platform.ApiLevel;
import res.CloseDrawables;
import runtime.AdRuntime;
import util.AdLog;
import util.DisplayUtils;

/**
 * Hosts one close button. Both this frame and the button send clicks to onClick, so a tap anywhere
 * in the overlay reaches the listener.
 */
public final class InterstitialCloseView extends FrameLayout implements View.OnClickListener {
    private final CloseListener listener;

    private final ImageButton closeButton;

    public InterstitialCloseView(Context context, ButtonConfig buttonConfig, CloseListener closeListener) {
        super(context);
        this.listener = closeListener;
        setOnClickListener(this);
        this.closeButton = new ImageButton(context);
        // The image is chosen before padding and layout are applied. Every failure path ends with
        // android.R.drawable.btn_dialog.
        applyCloseImage();
        // Color 0 is fully transparent, so only the image is drawn.
        this.closeButton.setBackgroundColor(0);
        this.closeButton.setOnClickListener(this);
        ClientRegistry.getUtils();
        int left = DisplayUtils.dpToPx(context, buttonConfig.paddingLeft);
        ClientRegistry.getUtils();
        int top = DisplayUtils.dpToPx(context, 0);
        ClientRegistry.getUtils();
        int right = DisplayUtils.dpToPx(context, buttonConfig.paddingRight);
        ClientRegistry.getUtils();
        this.closeButton.setPadding(left, top, right, DisplayUtils.dpToPx(context, buttonConfig.paddingBottom));
        this.closeButton.setContentDescription("Interstitial close button");
        ClientRegistry.getUtils();
        // The width adds left and right padding so the image keeps `size` dp. For example, size 32
        // with padding 8 and 8 gives 48 dp. The height adds only paddingBottom because top padding
        // is 0.
        int width = DisplayUtils.dpToPx(context, buttonConfig.size + buttonConfig.paddingLeft + buttonConfig.paddingRight);
        ClientRegistry.getUtils();
        // Gravity 17 is Gravity.CENTER.
        addView(this.closeButton, new FrameLayout.LayoutParams(width, DisplayUtils.dpToPx(context, buttonConfig.size + buttonConfig.paddingBottom), 17));
        fx fxVar = ox.d1;
        long longValue = (Long) FlagStore.getInstance().get(fxVar);
        // A duration of zero or less means no fade, and the button stays fully opaque.
        if (longValue <= 0) {
            return;
        }
        // Fade the button in over the configured duration
        fx fxVar2 = ox.e1;
        // The fade listener is attached only when the e1 flag is true. Otherwise the animation
        // runs with a null listener.
        CloseButtonFadeListener fadeListener = ((Boolean) FlagStore.getInstance().get(fxVar2)).booleanValue() ? new CloseButtonFadeListener(this) : null;
        // Alpha must start at 0 or the fade has nothing to animate.
        this.closeButton.setAlpha(0.0f);
        this.closeButton.animate().alpha(1.0f).setDuration(longValue).setListener(fadeListener);
    }

    /**
     * Gives same-package code access to the private button.
     */
    static ImageButton getCloseButton(InterstitialCloseView view) {
        return view.closeButton;
    }

    /**
     * Falls back to the platform dialog image in several cases: the API level is unsupported, the
     * flag is empty or "default", runtime resources are null, the name is unrecognised, or the
     * lookup throws.
     */
    private final void applyCloseImage() {
        fx fxVar = ox.c1;
        String str = (String) FlagStore.getInstance().get(fxVar);
        if (!ApiLevel.isSupported() || TextUtils.isEmpty(str) || "default".equals(str)) {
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
            if ("white".equals(str)) {
                drawable = resources.getDrawable(CloseDrawables.white);
            } else if ("black".equals(str)) {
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
        this.closeButton.setScaleType(ImageView.ScaleType.CENTER);
    }

    /**
     * 8 is View.GONE and 0 is View.VISIBLE. Hiding cancels a running fade only when a fade
     * duration was configured. Showing again does not restart the fade.
     */
    public final void setButtonHidden(boolean z) {
        if (z) {
            this.closeButton.setVisibility(8);
            fx fxVar = ox.d1;
            if ((Long) FlagStore.getInstance().get(fxVar) > 0) {
                this.closeButton.animate().cancel();
                this.closeButton.clearAnimation();
                return;
            }
            return;
        }
        this.closeButton.setVisibility(0);
    }

    @Override
    public final void onClick(View view) {
        CloseListener closeListener = this.listener;
        // A null listener makes clicks do nothing.
        if (closeListener != null) {
            closeListener.onClose();
        }
    }
}
