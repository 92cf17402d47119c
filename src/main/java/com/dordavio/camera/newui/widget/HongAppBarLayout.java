/*
 * A top app bar that inflates a toolbar and a title row into itself and styles them from XML
 * attributes read once in the constructor. The constructor copies the theme, title and back-button
 * flag into fields, and init then applies them to the inflated children, so those fields must be
 * set before init runs. setTitleText shows the title row and sets hasTitle. onMeasure uses
 * hasTitle to grow the bar's minimum height and pads the top by the status bar height, and
 * getToolbarHeight adds that same height to the minimum.
 */
package com.dordavio.camera.newui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textview.MaterialTextView;
import com.dordavio.camera.R;
import com.dordavio.camera.utils.StringUtils;
import com.dordavio.camera.utils.TintUtil;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *<pre>
 *     desc   : App头部条
 * </pre>
 */
public class HongAppBarLayout extends AppBarLayout {

    public static final int THEME_LIGHT = 0;
    public static final int THEME_DARK = 1;
    public static final int THEME_TRANSPARENT = 2;

    @Documented
    @Retention(RetentionPolicy.SOURCE)
    public @interface Theme {
    }
    private HongToolBar mToolBar;
    private MaterialTextView mTitle;
    private int mTheme;
    private String mTitleText;
    private AppCompatImageView mBtnReturn;
    /**
     * Set by setTitleText and read by onMeasure to decide whether the title row's minimum height
     * is added to the bar's.
     */
    private boolean hasTitle=false;
    private boolean showBack = true;

    public int getTheme() {
        return mTheme;
    }

    public void setTheme(@Theme int theme) {
        mTheme = theme;
    }

    public String getTitleText() {
        return mTitleText;
    }
    /**
     * Needs the views found in init, so it works only after construction; init itself calls it
     * when the XML title is not blank.
     */
    public void setTitleText(String titleText) {
        mTitleText = titleText;
        hasTitle=true;
        mTitle.setVisibility(VISIBLE);
        mTitle.setText(titleText);
    }


    public HongAppBarLayout(Context context) {
        this(context, null);
    }

    public HongAppBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.appBarLayoutStyle);
    }

    /**
     * Attributes are read by position; absent ones give THEME_LIGHT, a shown back button and a
     * null title. The array is recycled before init, which uses only the copied fields.
     */
    public HongAppBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HongAppBarLayout);
        mTheme = typedArray.getInt(0, THEME_LIGHT);
        mTitleText = typedArray.getString(2);
        showBack = typedArray.getBoolean(1, true);

        typedArray.recycle();
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.hong_app_bar_layout, this);
        setElevation(0);
        setTargetElevation(0);
        mToolBar = findViewById(R.id.tool_bar);
        mTitle = findViewById(R.id.title);
        // The back button lives inside the toolbar, whose own code handles its tap; here only its
        // visibility and tinted image are set.
        mBtnReturn = mToolBar.findViewById(R.id.tool_bar_left_image_btn);
        if(showBack){
            mBtnReturn.setVisibility(VISIBLE);
        }else{
            mBtnReturn.setVisibility(GONE);
        }
        // One arrow drawable is tinted per theme; if it is null the button keeps the image from
        // the layout. A theme value outside the three constants matches no branch and leaves the
        // inflated colors and background.
        VectorDrawableCompat drawable = VectorDrawableCompat.create(getContext().getResources(), R.drawable.ic_svg_arrow_back_white, null);
        if(StringUtils.isNotBlank(mTitleText)){
            setTitleText(mTitleText);
        }else{
            mTitle.setVisibility(GONE);
        }
        if(mTheme == THEME_LIGHT){
            mTitle.setTextColor(getContext().getResources().getColor(R.color.gray_33));
            if(drawable!=null) {
                TintUtil.tint(drawable, R.color.gray_33);
                mBtnReturn.setImageDrawable(drawable);
            }
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        }else if(mTheme == THEME_DARK){
            mTitle.setTextColor(getContext().getResources().getColor(R.color.white));
            if(drawable!=null) {
                TintUtil.tint(drawable, R.color.white);
                mBtnReturn.setImageDrawable(drawable);
            }
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));

        }else if(mTheme == THEME_TRANSPARENT){
            mTitle.setTextColor(getContext().getResources().getColor(R.color.gray_33));
            if(drawable!=null) {
                TintUtil.tint(drawable, R.color.gray_33);
                mBtnReturn.setImageDrawable(drawable);
            }
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a toolbar minimum of 56 px plus a title minimum of 40 px gives 96 px; without a
        // title only the 56 px counts.
        setMinimumHeight(mToolBar.getMinimumHeight()+(hasTitle?mTitle.getMinimumHeight():0));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Top padding keeps the content below the status bar, e.g. 24 px where the status bar
            // is 24 px tall.
            setPadding(0, getStatusBarHeight(), 0, 0);
        }
    }


    public int getToolbarHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Uses the minimum height set in onMeasure, so with the example above it returns 96 +
            // 24 = 120 px.
            return ViewCompat.getMinimumHeight(this) + getStatusBarHeight();
        }
        return ViewCompat.getMinimumHeight(this);
    }


    /**
     * 获取状态栏的高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status bar dimension by name; an id of 0 means it was not found,
        // and the method then returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


}
