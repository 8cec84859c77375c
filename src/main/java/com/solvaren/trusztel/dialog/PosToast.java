/*
 * Shows short custom toasts at the bottom of the screen, each with a message and a success, error,
 * warning or info icon. init stores a static context, getObject returns one shared instance
 * created on the first call, and each show method uses that context and one inflated layout. A
 * show call returns silently when no context was set or when the context is a finishing activity.
 * Otherwise it inflates the layout if needed, fills in the text and icon, and shows a new Toast
 * with that view.
 */
package com.solvaren.trusztel.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvaren.trusztel.R;

public class PosToast {
    /**
     * One inflated view reused by every toast; null until it is inflated in the constructor or in
     * the first show call.
     */
    View layout = null;
    private static PosToast posToast;
    TextView textView;
    ImageView imageView;
    /**
     * Static and shared by all calls, so the last init decides which context shows the toasts.
     */
    private static Context context;

    /**
     * The layout is inflated here from whatever context init set before the first getObject.
     * With no context, or a finishing activity at that moment, the views stay null until a show
     * call inflates them.
     */
    private PosToast() {
        if (context == null) {
            return;
        }
        if (context instanceof Activity)
            if (((Activity) context).isFinishing()) {
                return;
            }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.activity_pos_toast, null);
        textView = (TextView) layout.findViewById(R.id.toast_text);
        imageView = (ImageView) layout.findViewById(R.id.toast_image);
    }

    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.activity_pos_toast, null);
        textView = (TextView) layout.findViewById(R.id.toast_text);
        imageView = (ImageView) layout.findViewById(R.id.toast_image);
    }
    /**
     * Must be called before the first getObject. A later call changes the context used for new
     * toasts but never re-inflates a layout that was already inflated.
     */
    public static void init(Context _context) {
        context = _context;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized PosToast getObject() {
        if (posToast == null) {
            posToast = new PosToast();
            return posToast;
        } else {
            return posToast;
        }
    }

    /**
     * Shows the message with the success icon for Toast.LENGTH_SHORT.
     */
    public void showSuccessToast(String message) {


        if (context == null) {
            return;
        }
        if (context instanceof Activity)
            if (((Activity) context).isFinishing()) {
                return;
            }
        // Inflates lazily, which covers an instance created before init or while the activity was
        // finishing.
        if (layout == null) inflateLayout();
        textView.setText(message);
        imageView.setImageResource(R.drawable.success);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();


    }

    /**
     * Same steps as showSuccessToast, but with the error icon.
     */
    public void showErrorToast(String message) {

        if (context == null) {
            return;
        }
        if (context instanceof Activity)
            if (((Activity) context).isFinishing()) {
                return;
            }
        if (layout == null) inflateLayout();
        textView.setText(message);
        imageView.setImageResource(R.drawable.error);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Same steps as showSuccessToast, but with the warning icon.
     */
    public void showWarningToast(String message) {

        if (context == null) {
            return;
        }
        if (context instanceof Activity)
            if (((Activity) context).isFinishing()) {
                return;
            }
        if (layout == null) inflateLayout();
        textView.setText(message);
        imageView.setImageResource(R.drawable.war);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    public void showInfoToast(String message) {

        if (context == null) {
            return;
        }
        if (context instanceof Activity)
            if (((Activity) context).isFinishing()) {
                return;
            }
        if (layout == null) inflateLayout();
        textView.setText(message);
        // Unlike the other show methods, also prints the message to standard error.
        System.err.println("POS TOAST    "+message);
        imageView.setImageResource(R.drawable.info);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
