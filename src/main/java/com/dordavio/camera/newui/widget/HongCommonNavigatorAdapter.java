/*
 * Supplies a MagicIndicator navigator with one title view per string and a fixed-width underline,
 * and ties taps on a title to the given ViewPager. The titles list is stored by reference, so
 * getCount and getTitleView see any later changes made to it.
 */
package com.dordavio.camera.newui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.dordavio.camera.R;
import com.dordavio.camera.utils.DisplayUtil;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * desc   : 标题导航适配器
 */
public class HongCommonNavigatorAdapter extends CommonNavigatorAdapter{
    private List<String> mTitles;
    private ViewPager mViewPager;

    public HongCommonNavigatorAdapter(List<String> titles,ViewPager viewPager) {
        mTitles = titles;
        mViewPager = viewPager;
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    private static class HongTitleView extends ColorTransitionPagerTitleView{

        public HongTitleView(Context context) {
            super(context);
            // Resolves the theme's selectableItemBackground to a resource id, then reads the
            // drawable at index 0 of that lookup; the array is recycled once the drawable is
            // taken.
            int[] attrs = {android.R.attr.selectableItemBackground};
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground,typedValue,true);
            TypedArray array = context.getTheme().obtainStyledAttributes(typedValue.resourceId,attrs);
            Drawable background = array.getDrawable(0);
            array.recycle();
            setBackground(background);

        }

        @Override
        public void onSelected(int index, int totalCount) {
            // Bold marks the current page, while the superclass handles the color change between
            // normal and selected.
            setTypeface(Typeface.DEFAULT_BOLD);
        }

        @Override
        public void onDeselected(int index, int totalCount) {
            setTypeface(Typeface.DEFAULT);
        }
    }
    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        HongTitleView simplePagerTitleView = new HongTitleView(context);
        simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.gray_b3));
        simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.hong_wine_red));
        // Each title gets a fixed width of 96 dp regardless of text length.
        simplePagerTitleView.setWidth(DisplayUtil.dip2px(96));
        simplePagerTitleView.setText(mTitles.get(index));
        simplePagerTitleView.setTextSize(16);
        // The lambda captures this title's index, so tapping the third title sets page 2.
        simplePagerTitleView.setOnClickListener(view -> mViewPager.setCurrentItem(index));
        return simplePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_EXACTLY draws the line at the given 30 dp width instead of following the title's
        // width.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineWidth(DisplayUtil.dip2px(30));
        indicator.setLineHeight(DisplayUtil.dip2px(2));
        indicator.setColors(ContextCompat.getColor(context, R.color.hong_wine_red));
        return indicator;
    }
}
