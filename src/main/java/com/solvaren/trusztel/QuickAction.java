/*
 * Builds a column popup by passing a non-zero orientation to the base class. It has its own
 * listener type, which receives the QuickAction itself. Taps are routed through an onItemClick
 * override to this listener instead of the base one.
 */
package com.solvaren.trusztel;

import android.content.Context;

/**
 * ItemPopupAction laid out in a column, whose entries can be replaced (the sub-category popup).
 */
public class QuickAction extends ItemPopupAction {

    /**
     * Separate from the base class's listener. Setting one never sets the other, and only this one
     * is called on a tap.
     */
    private OnActionItemClickListener listener;

    public QuickAction(Context context) {
        super(context, 1);
    }

    /**
     * Clears the entries so that new ones can be added. Positions for the new entries start again
     * at 0.
     */
    public void removeAllViews() {
        container.removeAllViews();
    }

    @Override
    protected void onItemClick(int position, int actionId) {
        if (listener != null) {
            listener.onItemClick(this, position, actionId);
        }
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }
}
