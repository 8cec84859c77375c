/*
 * Builds ShowcaseView overlays that spotlight a target view with a title, body text and a "Got It"
 * button, and returns RelativeLayout parameters of the kind the builders pass to
 * setButtonPosition. Both builders cast the context to an Activity, store the new overlay in the
 * shared static field and attach a listener that fades an optional second view to 10% opacity
 * while the overlay shows, then restores full opacity when it hides or a touch is blocked. The
 * three layout helpers each return a new params object with 20-pixel margins.
 */
package com.solvaren.trusztel.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.solvaren.trusztel.R;

public class WalkThrough {
    /**
     * Overwritten by each call to either builder, so it holds only the most recently built
     * overlay; the same instance is also returned to the caller.
     */
    static ShowcaseView sv;

    /**
     * hideView may be null, in which case no opacity changes are made; the returned overlay has
     * its button centred with 20-pixel margins.
     */
    public static ShowcaseView showcaseView(String title, String text, ViewTarget target, Context context, final View hideView) {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Adding the same rule twice leaves a single CENTER_IN_PARENT rule, so the button ends up
        // centred.
        lps.addRule(RelativeLayout.CENTER_IN_PARENT);
        lps.addRule(RelativeLayout.CENTER_IN_PARENT);
        // setMargins takes raw pixels, so this is 20 px on every side regardless of screen
        // density.
        int margin = ((Number)20).intValue();
        lps.setMargins(margin, margin, margin, margin);

        // The context must be an Activity; any other Context throws ClassCastException here before
        // anything is built.
        Activity activity = (Activity) context;
        sv = new ShowcaseView.Builder(activity)
                .setTarget(target)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(R.style.CustomShowcaseTheme2)
                .build();
        sv.setButtonPosition(lps);
        sv.setButtonText("Got It");
        // Alpha is restored in three callbacks, so a view dimmed in onShowcaseViewShow returns to
        // 1.0 whichever of the hide or blocked-touch events fires first; repeated restores are
        // harmless because each sets the same value.
        sv.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
                if (hideView != null) normalView(hideView);
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                if (hideView != null) normalView(hideView);
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
                if (hideView != null){
                    dimView(hideView);
                }
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
                if (hideView != null) normalView(hideView);
            }
        });
        return sv;
    }

    /**
     * Differs from showcaseView only by withMaterialShowcase() on the builder; the listener and
     * button setup match.
     */
    public static ShowcaseView materialshowcaseView(String title, String text, ViewTarget target, Context context, final View hideView) {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.CENTER_IN_PARENT);
        lps.addRule(RelativeLayout.CENTER_IN_PARENT);
        int margin = ((Number)20).intValue();
        lps.setMargins(margin, margin, margin, margin);

        Activity activity = (Activity) context;
        // Replaces whatever overlay the static field held before.
        sv = new ShowcaseView.Builder(activity)
                .withMaterialShowcase()
                .setTarget(target)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(R.style.CustomShowcaseTheme2)
                .build();
        sv.setButtonPosition(lps);
        sv.setButtonText("Got It");
        sv.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
                if (hideView != null) normalView(hideView);
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                if (hideView != null) normalView(hideView);
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
                if (hideView != null){
                    dimView(hideView);
                }
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
                if (hideView != null) normalView(hideView);
            }
        });
        return sv;
    }

    public static void dimView(View view) {
        // View.setAlpha exists only from API level 11, so on older devices both this and
        // normalView leave the view unchanged.
        if (Build.VERSION.SDK_INT >= 11) {
            view.setAlpha(0.1f);
        }
    }

    public static void normalView(View view) {
        if (Build.VERSION.SDK_INT >= 11) {
            view.setAlpha(1.0f);
        }
    }

    /**
     * Produces the same centred, 20-pixel-margin params that both builders create inline; a fresh
     * object is returned each call, so callers can modify it freely.
     */
    public static RelativeLayout.LayoutParams setCenter() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.CENTER_IN_PARENT);
        lps.addRule(RelativeLayout.CENTER_IN_PARENT);
        int margin = ((Number)20).intValue();
        lps.setMargins(margin, margin, margin, margin);
        return lps;
    }

    /**
     * Pins the view to the parent's bottom edge and centres it horizontally, with the bottom
     * margin keeping it 20 px above the edge.
     */
    public static RelativeLayout.LayoutParams setBottom() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.CENTER_HORIZONTAL);
        int margin = ((Number)20).intValue();
        lps.setMargins(margin, margin, margin, margin);
        return lps;
    }

    /**
     * Mirror of setBottom: aligned to the parent's top edge, horizontally centred, 20 px margins.
     */
    public static RelativeLayout.LayoutParams setTop() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lps.addRule(RelativeLayout.CENTER_HORIZONTAL);
        int margin = ((Number)20).intValue();
        lps.setMargins(margin, margin, margin, margin);
        return lps;
    }

}
