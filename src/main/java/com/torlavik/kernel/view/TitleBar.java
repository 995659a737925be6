/*
 * Builds all three children in code rather than from a layout. The left TextView is pinned to the
 * start at full height, the 17sp title is centred, and a horizontal LinearLayout pinned to the end
 * collects action views. The setters only touch these fields, so after construction they can run
 * in any order. Each addAction call appends one more text view to the right-hand row.
 */
package com.torlavik.kernel.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The screens' title bar: a back control on the left, the title in the middle, text actions on the right.
 */
public class TitleBar extends FrameLayout {

    private final TextView mLeftText;
    private final TextView mCenterText;
    private final LinearLayout mRightLayout;

    /**
     * This is the only constructor, so the bar is made from a layout or called with an
     * AttributeSet, which may be null.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLeftText = new TextView(context);
        mLeftText.setGravity(Gravity.CENTER_VERTICAL);
        mLeftText.setTextColor(Color.BLACK);
        addView(mLeftText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        mCenterText = new TextView(context);
        mCenterText.setTextColor(Color.BLACK);
        mCenterText.setTextSize(17);
        addView(mCenterText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mRightLayout = new LinearLayout(context);
        addView(mRightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void setImmersive(boolean immersive) {
        // the bar always sits below the status bar: nothing to pad
    }

    public void setLeftImageResource(int resId) {
        mLeftText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        // Text that is already set is kept. Only an empty control gets the default label, and a
        // later setLeftText replaces it.
        if (mLeftText.length() == 0) {
            // the back image is a plain shape: the control names itself
            mLeftText.setText("返回");
        }
    }

    public void setLeftClickListener(OnClickListener l) {
        mLeftText.setOnClickListener(l);
    }

    public void setLeftText(CharSequence title) {
        mLeftText.setText(title);
    }

    public void setTitle(CharSequence title) {
        mCenterText.setText(title);
    }

    public View addAction(final TextAction action) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        // These padding values are raw pixels.
        view.setPadding(20, 0, 20, 0);
        view.setText(action.getText());
        // The listener captures the action, so each view calls back the TextAction it was created
        // from and passes itself as the clicked view.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        mRightLayout.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Returning the view lets the caller adjust that one action after adding it.
        return view;
    }

    /**
     * Pairs a label, fixed at construction, with the work done on click; subclasses supply
     * performAction.
     */
    public static abstract class TextAction {
        private final String mText;

        public TextAction(String text) {
            mText = text;
        }

        public String getText() {
            return mText;
        }

        public abstract void performAction(View view);
    }
}
