/*
 * Shows a three-page full-screen introduction and leads to MainActivity when the user taps the
 * enter button. onCreate builds one inflated page per entry in pics and hands them to
 * GuideAdapter. A page-change listener moves the highlighted dot among three indicator images and
 * shows the button only on the last page. The button stores the current version code under
 * "splash_version", the key LauncherActivity compares against when deciding whether to open this
 * guide.
 */
package com.dordavio.camera.ui.welcome;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavio.camera.app.AppUtil;
import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.utils.ActivityManagerUtils;

import java.util.ArrayList;

/**
 * 启动时引导页
 */
public class GuideActivity extends BaseActivity {
    /**
     * Page images in display order; its length sets the page count and which page is last, and the
     * switch in onPageSelected and the three indicators assume three entries.
     */
    private int[] pics = {
            R.mipmap.guide_one_ch, R.mipmap.guide_two_ch, R.mipmap.guide_three_ch
    };
    /**
     * Filled once by initViewsList and read by GuideAdapter by position; the adapter never
     * inflates views itself.
     */
    private ArrayList<View> mGuideViews = new ArrayList<>();
    TextView button;
    private ViewPager guildViewPager;
    private ImageView left_image;
    private ImageView center_image;
    private ImageView right_image;

    private Handler mHandler = new Handler();

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManagerUtils.addActivity(this);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        button = (TextView) findViewById(R.id.enter);
        // Must follow the lookup of button, because initViewsList attaches the click listener to
        // it and would fail on a null field.
        initViewsList();

        guildViewPager = (ViewPager) findViewById(R.id.guide_vp);
        left_image = (ImageView) findViewById(R.id.left_image);
        center_image = (ImageView) findViewById(R.id.center_image);
        right_image = (ImageView) findViewById(R.id.right_image);
        guildViewPager.setAdapter(new GuideAdapter());
        guildViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 2 is the last page, and only there is the enter button shown; swiping
                // back hides it again. The listener fires only on a change, so the state shown for
                // the first page comes from the layout.
                switch (position) {
                    case 0:
                        setImageResource(left_image);
                        button.setVisibility(View.GONE);
                        break;
                    case 1:
                        setImageResource(center_image);
                        button.setVisibility(View.GONE);
                        break;
                    case 2:
                        setImageResource(right_image);
                        button.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Resets all three indicators to the normal image before checking the given one, so only one
     * stays highlighted whatever was selected before; e.g. moving from page 2 to page 1 clears
     * right_image and checks center_image.
     */
    private void setImageResource(ImageView view) {
        left_image.setImageResource(R.mipmap.launch_guide_nomal_image);
        center_image.setImageResource(R.mipmap.launch_guide_nomal_image);
        right_image.setImageResource(R.mipmap.launch_guide_nomal_image);
        view.setImageResource(R.mipmap.launch_guide_checked_image);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate, and pending handler work is dropped so nothing runs
        // against a destroyed activity.
        ActivityManagerUtils.removeActivity(this);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Serves the prebuilt views directly: each page's key object is the View itself, which is why
     * isViewFromObject compares by identity.
     */
    public class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Three pages with the current pics array.
            return mGuideViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mGuideViews.get(position), 0);
            return mGuideViews.get(position);
        }

        @Override
        public Parcelable saveState() {
            return super.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            super.restoreState(state, loader);
        }

        /**
         * Finds the view again by position, which holds because the list never changes after
         * onCreate.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mGuideViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }


        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return v == obj;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    /**
     * Inflates one guide_item_layout per picture with a null parent, so each view is attached only
     * later by instantiateItem.
     */
    private void initViewsList() {
        for (int i = 0; i < pics.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.guide_item_layout, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.guide_item_iv);
            imageView.setImageResource(pics[i]);
            if (i == pics.length - 1) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
            mGuideViews.add(view);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing the version before leaving lets LauncherActivity find a stored value
                // equal to the version code and go straight to MainActivity next time; finish
                // keeps the guide out of the back stack.
                saveToSp("splash_version", AppUtil.getVersionCode(GuideActivity.this));
                Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

}
