/*
 * Shows a modal busy indicator with no title bar and a see-through window background. The user
 * cannot dismiss it with the back key or by tapping outside, so the code that shows it must
 * dismiss it. The constructor builds a centered layout that holds either an ImageView or a
 * ProgressBar. Each call to show then starts an endless rotation on the image, when there is one.
 */
package com.solvaren.trusztel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Borderless, non-cancelable busy indicator: the given image spinning, or a plain ProgressBar when
 * the image id is 0.
 */
public class TransparentProgressDialog extends Dialog {

    /**
     * Set only when a non-zero image id is given; it stays null in the ProgressBar case, and show
     * uses that null to skip the animation.
     */
    private ImageView imageView;

    public TransparentProgressDialog(Context context, int resourceIdOfImage) {
        super(context);
        // Has to run before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        View indicator;
        // An id of 0 is the "no image" signal, so a real drawable id is needed to get the spinning
        // image.
        if (resourceIdOfImage != 0) {
            imageView = new ImageView(context);
            imageView.setImageResource(resourceIdOfImage);
            indicator = imageView;
        } else {
            indicator = new ProgressBar(context);
        }
        layout.addView(indicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    @Override
    public void show() {
        super.show();
        if (imageView != null) {
            // The pivot sits at half the view's own width and height, so the image turns about its
            // center rather than its top-left corner.
            RotateAnimation rotation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotation.setInterpolator(new LinearInterpolator());
            rotation.setRepeatCount(Animation.INFINITE);
            // One full turn every 1000 ms, with a linear interpolator so the speed stays constant
            // and does not ease at each loop boundary; show builds a fresh animation on every
            // call.
            rotation.setDuration(1000);
            imageView.startAnimation(rotation);
        }
    }
}
