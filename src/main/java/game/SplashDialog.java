/*
 * Full-screen dialog that the back button cannot close, with a black vertical layout holding a
 * percent line above a tip line, both white. show() records the dialog as the one currentSplash()
 * returns, and dismissSplash() clears that record, stops the tip cycle and dismisses it. setTips
 * starts a Runnable that shows one tip and reposts itself on the tip view every three seconds,
 * wrapping around the array.
 */
package game;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The loading splash over the whole screen: the percent loaded and a tip, shown in turn.
 */
public class SplashDialog extends Dialog {
    private static final long TIP_INTERVAL_MS = 3000;

    private static SplashDialog currentSplash;

    private final LinearLayout layout;
    private final TextView percentView;
    private final TextView tipView;

    private String[] tips = new String[0];
    private int tipIndex = 0;

    private final Runnable nextTip = new Runnable() {
        @Override
        public void run() {
            tipView.setText(tips[tipIndex]);
            // With two tips the index goes 0, 1, 0, so the tips alternate. setTips starts this
            // cycle only for a non-empty array, which keeps the modulo off zero.
            tipIndex = (tipIndex + 1) % tips.length;
            tipView.postDelayed(this, TIP_INTERVAL_MS);
        }
    };

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.BLACK);
        percentView = new TextView(context);
        tipView = new TextView(context);
        layout.addView(percentView);
        layout.addView(tipView);
        setFontColor(Color.WHITE);
        setContentView(layout);
        setCancelable(false);
    }

    public static SplashDialog currentSplash() {
        return currentSplash;
    }

    @Override
    public void show() {
        super.show();
        currentSplash = this;
    }

    public void dismissSplash() {
        currentSplash = null;
        // Without this, the reposting Runnable would keep firing after the dialog is gone.
        tipView.removeCallbacks(nextTip);
        dismiss();
    }

    public void setBackgroundColor(int color) {
        layout.setBackgroundColor(color);
    }

    public void setFontColor(int color) {
        percentView.setTextColor(color);
        tipView.setTextColor(color);
    }

    public void setPercent(int percent) {
        percentView.setText(percent + "%");
    }

    public void setTips(String[] tips) {
        // Removing the pending run first keeps two cycles from running at once when tips are set
        // again.
        tipView.removeCallbacks(nextTip);
        this.tips = tips;
        tipIndex = 0;
        if (tips.length > 0) {
            nextTip.run();
        }
    }

    public void showTextInfo(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        percentView.setVisibility(visibility);
        tipView.setVisibility(visibility);
    }
}
