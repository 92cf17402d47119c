/*
 * Hosts a three-page pager of child fragments (voice-over recording, template choice and tags)
 * under a tab strip whose underline and text colour follow the selected page. initView builds the
 * pages once and hands them to a FragmentPagerAdapter on the child fragment manager. Tab taps and
 * swipes both end in onPageSelected, which redraws the strip. The host reaches the pages only
 * through this class: synthesis and audio-UI calls go to the recording page, and publish settings
 * are read from the tag page. Before initView has run, these forwarders do nothing or return
 * defaults.
 */
package com.dordavio.camera.ui.topic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseFragment;
import com.dordavio.camera.ui.topic.model.LocationInfo;
import com.dordavio.camera.ui.topic.model.TagsInfo;
import com.dordavio.camera.ui.view.CustomViewPager;

import java.util.ArrayList;

/**
 * 视频设置界面：配音、模板、标签三个分页
 */
public class VideoSetFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private View parentView;
    private CustomViewPager viewPager;
    private ArrayList<BaseFragment> fragmentList;
    private PagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;

    private TextView tag_text;
    private View tag_line;
    private TextView voice_text;
    private TextView template_text;
    private View template_line;
    private View voice_line;

    /**
     * The three pages are kept as typed fields, apart from fragmentList, so the forwarding methods
     * can call their own APIs. They stay null until onCreateView runs initView.
     */
    private VideoAudioRecordFragment audioRecordFragment;
    private TemplateCheckFragment templateCheckFragment;
    private VideoTagSetFragment videoTagSetFragment;


    public static VideoSetFragment getInstance() {
        return new VideoSetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_video_set, container, false);
        initView();
        return parentView;
    }

    private void initView() {
        viewPager = (CustomViewPager) parentView.findViewById(R.id.video_update_page);
        fragmentList = new ArrayList<>();
        videoTagSetFragment = VideoTagSetFragment.getInstance();
        audioRecordFragment = VideoAudioRecordFragment.getInstance();
        templateCheckFragment = new TemplateCheckFragment();
        // The insertion order fixes the page indexes: 0 voice, 1 template, 2 tags. onPageSelected
        // and onClick hard-code the same numbers, so reordering here means changing both.
        fragmentList.add(audioRecordFragment);
        fragmentList.add(templateCheckFragment);
        fragmentList.add(videoTagSetFragment);

        // The child fragment manager ties the pages to this fragment's lifecycle rather than to
        // the activity's.
        fragmentManager = getChildFragmentManager();
        pagerAdapter = new PagerAdapter(fragmentManager, fragmentList);
        viewPager.setAdapter(pagerAdapter);

        // The listener is registered only after page 0 is set, so onPageSelected does not draw the
        // first highlight. The lines below set the strip by hand to match page 0.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);

        tag_text = (TextView) parentView.findViewById(R.id.tag_text);
        voice_text = (TextView) parentView.findViewById(R.id.voice_text);
        tag_line = parentView.findViewById(R.id.tag_line);
        voice_line = parentView.findViewById(R.id.voice_line);

        template_text = (TextView) parentView.findViewById(R.id.template_text);
        template_line = parentView.findViewById(R.id.template_line);

        voice_line.setVisibility(View.VISIBLE);
        tag_line.setVisibility(View.INVISIBLE);
        template_line.setVisibility(View.INVISIBLE);

        voice_text.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        tag_text.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_99));
        template_text.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_99));


        parentView.findViewById(R.id.tag_layout).setOnClickListener(this);
        parentView.findViewById(R.id.voice_layout).setOnClickListener(this);
        // The template tab is wired on its text view, while the other two are wired on their
        // layout containers, so only the template label itself reacts to taps.
        parentView.findViewById(R.id.template_text).setOnClickListener(this);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Resets all three tabs to grey with hidden underlines, then highlights only the tab for
     * position. getActivity is checked first because the colour lookups need a context. An index
     * outside 0..2 leaves every tab grey.
     */
    @Override
    public void onPageSelected(int position) {
        if (getActivity() == null) {
            return;
        }

        voice_line.setVisibility(View.INVISIBLE);
        tag_line.setVisibility(View.INVISIBLE);
        template_line.setVisibility(View.INVISIBLE);

        tag_text.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_99));
        voice_text.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_99));
        template_text.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_99));

        switch (position) {
            case 0:
                voice_line.setVisibility(View.VISIBLE);
                voice_text.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                break;
            case 1:
                template_line.setVisibility(View.VISIBLE);
                template_text.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                break;
            case 2:
                tag_line.setVisibility(View.VISIBLE);
                tag_text.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Maps a tapped tab to its page index. setCurrentItem then fires onPageSelected, which updates
     * the strip.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.tag_layout:
                viewPager.setCurrentItem(2);
                break;
            case R.id.voice_layout:
                viewPager.setCurrentItem(0);
                break;
            case R.id.template_text:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * 回到配音页面，并显示配音编辑界面
     */
    public void showAudioRecordEditUi() {
        viewPager.setCurrentItem(0);
        if(audioRecordFragment!=null)
            audioRecordFragment.showAudioRecordEditUi();
    }

    /**
     * Each of the forwarders below does nothing if the recording page has not been created yet.
     */
    public void resetVideoIcon(){
        if(audioRecordFragment!=null)
            audioRecordFragment.resetVideoIcon();
    }

    public void startVideoSynthesis() {
        if(audioRecordFragment!=null)
            audioRecordFragment.startVideoSynthesis();
    }

    public void videoSynthesisComplete() {
        if(audioRecordFragment!=null)
            audioRecordFragment.videoSynthesisComplete();
    }

    /**
     * Returns the tag page's publish range. It returns 1 while that page does not exist, whereas
     * the page's own field starts at 0.
     */
    public int getPublishType() {
        if(videoTagSetFragment!=null){
            return videoTagSetFragment.getPublishType();
        }
        return 1;
    }

    public LocationInfo getPublishLocation() {
        if(videoTagSetFragment!=null)
            return videoTagSetFragment.getPublishLocation();
        return null;
    }

    /**
     * Returns the tag page's own list object rather than a copy, so later edits on that page are
     * visible to the caller. Returns null before the page exists.
     */
    public ArrayList<TagsInfo> getJoinTopicsInfos() {
        if(videoTagSetFragment!=null)
            return videoTagSetFragment.getJoinTopicsInfos();
        return null;
    }

    /**
     * Adapter over a fixed list. getItem returns the already-built instances by index instead of
     * creating new ones, and getCount reports no pages for a null list.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        private ArrayList<BaseFragment> fragmentList;

        public PagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }
    }
}
