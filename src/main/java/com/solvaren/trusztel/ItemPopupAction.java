/*
 * A popup window wraps a colored LinearLayout, and each added action becomes a clickable title in
 * it. A tap closes the window, then goes through onItemClick, which subclasses may override, to
 * the click listener. Closing by any route also reaches the optional dismiss listener. Listeners
 * are read when the event fires, so they can be set after the entries are added.
 */
package com.solvaren.trusztel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvaren.trusztel.dialog.ActionItem;

/**
 * Popup of action titles shown next to a view. A tap reports the entry's position and action id to
 * the listener and closes the popup. Orientation 0 lays the entries out in a row, any other value in
 * a column.
 */
public class ItemPopupAction {

    protected final Context context;
    protected final LinearLayout container;
    private final PopupWindow window;
    private OnActionItemClickListener listener;
    private OnDismissListener dismissListener;

    public ItemPopupAction(Context context, int orientation) {
        this.context = context;
        container = new LinearLayout(context);
        // Zero gives a row; for example, 1 gives a column.
        container.setOrientation(orientation == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.parseColor("#263238"));
        // The final true makes the popup focusable, so it takes key input and the back key closes
        // it.
        window = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public void addActionItem(final ActionItem actionItem) {
        // The position is the child count before the view is added, so the first entry gets 0 and
        // the third gets 2. Clearing the container starts the count at 0 again.
        final int position = container.getChildCount();
        TextView title = new TextView(context);
        title.setText(actionItem.getTitle());
        title.setTextColor(Color.WHITE);
        title.setPadding(24, 16, 24, 16);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is closed first, and the chosen entry is reported after that.
                window.dismiss();
                onItemClick(position, actionItem.getActionId());
            }
        });
        container.addView(title);
    }

    /**
     * The base route reports to the ItemPopupAction listener, if one is set. An override can send
     * the tap elsewhere.
     */
    protected void onItemClick(int position, int actionId) {
        if (listener != null) {
            listener.onItemClick(this, position, actionId);
        }
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Shows the popup below the anchor view.
     */
    public void show1(View anchor) {
        window.showAsDropDown(anchor);
    }

    public interface OnActionItemClickListener {
        void onItemClick(ItemPopupAction source, int pos, int actionId);
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
