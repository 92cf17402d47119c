/*
 * Hosts a screen that inflates activity_video_music, then in initView reads the video duration
 * extra, takes the support FragmentManager and creates an empty fragment list. The inner
 * PagerAdapter serves pages from whatever list it is handed, by index, and reports zero pages when
 * that list is null.
 */
package com.dordavio.camera.ui.topic;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.camera.R;
import com.dordavio.camera.newui.widget.MusicChooseView;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.BaseFragment;
import com.dordavio.camera.ui.view.CustomViewPager;

import java.util.ArrayList;

public class VideoMusicCheckActivity extends BaseActivity{

    /**
     * Intent extra keys for this screen; PARAME_VEDIO_DURATION is read as a long, with 0 used when
     * the extra is absent.
     */
    public static final String PARAME_VEDIO_FILE = "vedio_file";
    public static final String PARAME_VEDIO_DURATION = "video_duration";
    public static final String PARAME_START_TIME = "start_time";
    public static final String PARAME_NO_MUSIC = "no_music";

    private LinearLayout parentLayout;
    private CustomViewPager viewPager;
    private RecyclerView title_recycle;
    private ArrayList<BaseFragment> fragmentList;
    private PagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;

    private MusicChooseView musicChooseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_music);
        // initView runs after setContentView so that any view lookups it makes can find views in
        // the inflated layout.
        initView();
    }

    private void initView() {
        getIntent().getLongExtra(PARAME_VEDIO_DURATION, 0);

        fragmentManager = getSupportFragmentManager();
        fragmentList  = new ArrayList<>();
    }

    /**
     * Pages come straight from the list passed in, held by reference, so getCount and getItem
     * reflect later changes to that same list once the pager is told its data changed.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        private ArrayList<BaseFragment> fragmentList;

        public PagerAdapter(@NonNull FragmentManager fm, ArrayList<BaseFragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // A null list gives zero pages instead of throwing, so the pager can be attached
            // before any fragments exist.
            return fragmentList == null ? 0 : fragmentList.size();
        }
    }
}
