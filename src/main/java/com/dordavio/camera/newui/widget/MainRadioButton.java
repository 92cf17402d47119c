/*
 * A bottom-tab radio button that picks a checked and unchecked icon pair by its view id and swaps
 * the top icon and text color whenever its checked state changes. init loads the pair from
 * DRAWABLES, then re-applies the current state through the overridden setChecked, which does the
 * swap before handing the state to the superclass.
 */
package com.dordavio.camera.newui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.dordavio.camera.R;

/**
 *<pre>
 *     desc   : main页面按钮
 * </pre>
 */
public class MainRadioButton extends AppCompatRadioButton {
    private Drawable mCheckedDrawable;
    private Drawable mUncheckedDrawable;
    /**
     * Pairs per tab in the order interaction, diary, square, me: index 2k is the unchecked icon
     * and 2k + 1 the checked one, so the square tab uses entries 4 and 5.
     */
    private final static int[] DRAWABLES = new int[]{
            R.drawable.ic_svg_interaction_uncheck,
            R.drawable.ic_svg_interaction_checked,
            R.drawable.ic_svg_diary_uncheck,
            R.drawable.ic_svg_diary_checked,
            R.drawable.ic_svg_square_uncheck,
            R.drawable.ic_svg_square_checked,
            R.drawable.ic_svg_me_uncheck,
            R.drawable.ic_svg_me_checked,
    };
    public MainRadioButton(Context context) {
        // Without attributes the view has no id, so init matches no case and the button keeps the
        // default radio look.
        super(context);
        init();
    }

    public MainRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The id is already set here because the superclass constructor applied the XML
        // attributes; an id outside the four cases leaves both drawables null.
        switch (getId()) {
            case R.id.r_btn_interaction: {
                mUncheckedDrawable = ResourcesCompat.getDrawable(getResources(), DRAWABLES[0], null);
                if (mUncheckedDrawable != null) {
                    // setCompoundDrawables draws with the drawable's own bounds, so each icon is
                    // first sized to its minimum width and height, e.g. an icon with a 72 px
                    // minimum size gets bounds 0, 0, 72, 72.
                    mUncheckedDrawable.setBounds(0, 0, mUncheckedDrawable.getMinimumWidth(), mUncheckedDrawable.getMinimumHeight());
                }
                mCheckedDrawable = ResourcesCompat.getDrawable(getResources(), DRAWABLES[1], null);
                if (mCheckedDrawable != null) {
                    mCheckedDrawable.setBounds(0, 0, mCheckedDrawable.getMinimumWidth(), mCheckedDrawable.getMinimumHeight());
                }
            }
            break;
            case R.id.r_btn_dairy: {
                mUncheckedDrawable = ResourcesCompat.getDrawable(getResources(), DRAWABLES[2], null);
                if (mUncheckedDrawable != null) {
                    mUncheckedDrawable.setBounds(0, 0, mUncheckedDrawable.getMinimumWidth(), mUncheckedDrawable.getMinimumHeight());
                }
                mCheckedDrawable = ResourcesCompat.getDrawable(getResources(), DRAWABLES[3], null);
                if (mCheckedDrawable != null) {
                    mCheckedDrawable.setBounds(0, 0, mCheckedDrawable.getMinimumWidth(), mCheckedDrawable.getMinimumHeight());
                }
            }
            break;
            case R.id.r_btn_square: {
                mUncheckedDrawable = ResourcesCompat.getDrawable(getResources(), DRAWABLES[4], null);
                if (mUncheckedDrawable != null) {
                    mUncheckedDrawable.setBounds(0, 0, mUncheckedDrawable.getMinimumWidth(), mUncheckedDrawable.getMinimumHeight());
                }
                mCheckedDrawable = ResourcesCompat.getDrawable(getResources(), DRAWABLES[5], null);
                if (mCheckedDrawable != null) {
                    mCheckedDrawable.setBounds(0, 0, mCheckedDrawable.getMinimumWidth(), mCheckedDrawable.getMinimumHeight());
                }
            }
            break;
            case R.id.r_btn_me: {
                mUncheckedDrawable = ResourcesCompat.getDrawable(getResources(), DRAWABLES[6], null);
                if (mUncheckedDrawable != null) {
                    mUncheckedDrawable.setBounds(0, 0, mUncheckedDrawable.getMinimumWidth(), mUncheckedDrawable.getMinimumHeight());
                }
                mCheckedDrawable = ResourcesCompat.getDrawable(getResources(), DRAWABLES[7], null);
                if (mCheckedDrawable != null) {
                    mCheckedDrawable.setBounds(0, 0, mCheckedDrawable.getMinimumWidth(), mCheckedDrawable.getMinimumHeight());
                }
            }
            break;
            default:
                break;
        }
        // The super constructor set the checked state before the drawables existed.
        setChecked(isChecked());
    }

    @Override
    public void setChecked(boolean checked) {
        // Each branch changes the look only when its drawable exists, so during the superclass
        // constructor, and for unknown ids, only the state itself changes.
        if (checked) {
            if (mCheckedDrawable != null) {
                setCompoundDrawables(null, mCheckedDrawable, null, null);
                // The text color switches together with the icon.
                setTextColor(ContextCompat.getColor(getContext(), R.color.gray_44));
            }
        } else {
            if (mUncheckedDrawable != null) {
                setCompoundDrawables(null, mUncheckedDrawable, null, null);
                setTextColor(ContextCompat.getColor(getContext(), R.color.gray_cc));
            }
        }
        // Called last so the superclass still records the state and notifies listeners after the
        // visuals are set.
        super.setChecked(checked);
    }
}
