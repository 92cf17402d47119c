/*
 * Drives one row of a background music list: tapping a row downloads its track if needed, expands
 * it and collapses the previously expanded row. Tapping play or pause toggles playback, and the
 * "use" button returns the chosen track to the calling activity. Each row's status lives in a
 * State object in adapter.stateList, indexed by the holder's position. The adapter's
 * checkedPostion marks the single expanded row. Every handler mutates that State and then calls
 * notifyItemChanged so the row is rebound from it. Scrolling the audio track updates the start and
 * end labels, and stopping the scroll turns the offset into a start time and reposts the adapter's
 * playRunnable.
 */
package com.dordavio.camera.newui.video.record;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.dordavio.camera.R;
import com.dordavio.camera.app.APPConfigs;
import com.dordavio.camera.model.BgmDetModel;
import com.dordavio.camera.newui.base.activity.BaseActivity;
import com.dordavio.camera.newui.base.adapter.BaseViewHolder;
import com.dordavio.camera.newui.widget.AudioTrackHorizontalScrollView;
import com.dordavio.camera.newui.widget.AudioTrackView;
import com.dordavio.camera.rx.RxBus;
import com.dordavio.camera.rx.event.BgmEvent;
import com.dordavio.camera.ui.aliyun.http.MusicFileBean;
import com.dordavio.camera.utils.Logger;

import java.io.File;
import java.io.IOException;

public class BgmViewHolder extends BaseViewHolder implements View.OnClickListener, AudioTrackHorizontalScrollView.ScrollViewListener {
    /**
     * The bound list item. Its sname, url, singer and guid feed the download path, the download
     * and the returned MusicFileBean.
     */
    BgmDetModel.Item data;
    /**
     * Index into adapter.stateList and the argument to notifyItemChanged. Every handler reads and
     * writes state through it.
     */
    int position;

    AppCompatImageView mIcPlay;
    AppCompatImageView mIcPause;
    AppCompatTextView mBgmName;
    AppCompatTextView mBgmArtist;
    AppCompatTextView mBtnUseBgm;
    Guideline mGuideLineHorizontal;
    Group mTrackGroup;
    AudioTrackView mAudioTrackView;
    AudioTrackHorizontalScrollView mAudioScrollView;
    View mIndicator;
    AppCompatTextView mBgmStartFrom;
    AppCompatTextView mBgmEndBy;
    ProgressBar mLoadingBar;
    BgmAdapter adapter;

    BgmViewHolder(View itemView, BaseActivity activity, BgmAdapter adapter) {
        super(itemView, activity);
        mIcPlay = itemView.findViewById(R.id.ic_play);
        mIcPause = itemView.findViewById(R.id.ic_pause);
        mBgmName = itemView.findViewById(R.id.bgm_name);
        mBgmArtist = itemView.findViewById(R.id.bgm_artist);
        mBtnUseBgm = itemView.findViewById(R.id.use_bgm);
        mGuideLineHorizontal = itemView.findViewById(R.id.guide_line_horizontal);
        mTrackGroup = itemView.findViewById(R.id.track_group);
        mAudioTrackView = itemView.findViewById(R.id.audio_track_view);
        mAudioScrollView = itemView.findViewById(R.id.audio_scroll_view);
        mIndicator = itemView.findViewById(R.id.indicator);
        mBgmStartFrom = itemView.findViewById(R.id.bgm_start_from);
        mBgmEndBy = itemView.findViewById(R.id.bgm_end_by);
        mLoadingBar = itemView.findViewById(R.id.loading_bar);

        // The adapter must be assigned before setDurationTxt below, which reads adapter.stateList
        // and adapter.displayTime.
        this.adapter = adapter;

        itemView.setOnClickListener(this);
        mIcPlay.setOnClickListener(this);
        mIcPause.setOnClickListener(this);
        mBtnUseBgm.setOnClickListener(this);
        mAudioScrollView.setScrollViewListener(this);

        // Starts the labels at a zero offset: start shows 00:00 and end shows displayTime seconds.
        this.setDurationTxt(0);
    }

    /**
     * Per-row status kept by the adapter rather than in the holder. state is a BgmState level
     * compared by order (below READY, at READY, above READY). scrollX is the track's pixel offset,
     * and startTime and duration are milliseconds.
     */
    static class State {
        private boolean expanded;
        private int state;
        private int scrollX, startTime, duration;

        State(int state, boolean expanded) {
            this.state = state;
            this.expanded = expanded;
            scrollX = 0;
            startTime = 0;
            duration = 0;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public int getScrollX() {
            return scrollX;
        }

        public void setScrollX(int scrollX) {
            this.scrollX = scrollX;
        }

        public int getStartTime() {
            return startTime;
        }

        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }

    @Override
    public void onClick(View view) {
        // Pause and play only act on a downloaded (READY or above), expanded row. Otherwise
        // they break rather than return, so the click falls through to the expand path below.
        BgmViewHolder.State state = adapter.stateList.get(position);
        switch (view.getId()) {
            case R.id.ic_pause: {
                if (state.getState() < BgmState.READY || !state.isExpanded())
                    break;

                state.setState(BgmState.PAUSED);
                adapter.notifyItemChanged(position);

                return;
            }

            case R.id.ic_play: {
                if (state.getState() < BgmState.READY || !state.isExpanded())
                    break;

                state.setState(BgmState.PLAYING);
                adapter.notifyItemChanged(position);

                return;
            }

            // Builds the result from the State's duration and startTime, which onScrollStop keeps
            // current.
            case R.id.use_bgm: {
                String bgmPath = bgmFilePath(data.sname);
                if (bgmPath == null) {
                    Logger.e("BgmViewHolder", "invalid bgm name: " + data.sname);
                    return;
                }
                MusicFileBean musicFileBean = new MusicFileBean();
                musicFileBean.artist = data.singer;
                musicFileBean.duration = state.duration;
                musicFileBean.id = data.guid;
                musicFileBean.path = bgmPath;
                musicFileBean.title = data.sname;
                musicFileBean.displayName = "adf";
                musicFileBean.musicId = "lkjlkj";

                Intent intent = new Intent();
                intent.putExtra("vedio_file", musicFileBean);
                intent.putExtra("start_time", (long) state.startTime);
                getContext().setResult(Activity.RESULT_OK, intent);
                // Frees the shared player before the activity finishes, so the preview stops with
                // it.
                MediaHandler.release();
                getContext().finish();
                return;
            }
        }

        // Tapping the row that is already expanded changes nothing.
        if (adapter.checkedPostion == position)
            return;

        // The name is confined to the music directory. An escaping or unresolvable name aborts the
        // tap.
        String dlpath = bgmFilePath(data.sname);
        if (dlpath == null) {
            Logger.e("BgmViewHolder", "invalid bgm name: " + data.sname);
            return;
        }
        BaseDownloadTask downloadTask = FileDownloader.getImpl().create(data.url)
                .setPath(dlpath);
        // When the library reports the target file as reused, no listener is set and no download
        // starts; the row just becomes READY.
        if (downloadTask.isReusedOldFile()) {
            turnReady(position);
        } else {
            // Saved so error can restore the level the row had before LOADING.
            final int prevState = state.getState();
            state.setState(BgmState.LOADING);
            downloadTask.setListener(new FileDownloadSampleListener() {
                // Captures the tapped index. If the holder is rebound to another row mid-download,
                // position changes and progress stops touching this bar.
                private final int clickedPosition = position;

                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    // Float math, so 512 of 2048 bytes gives 25.
                    int percent = (int) (soFarBytes * 100.0f / totalBytes);
                    if (position == clickedPosition)
                        mLoadingBar.setProgress(percent);
                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    // If the row is still expanded when the download ends, it goes to PREPARED and
                    // an event is posted. Otherwise it only becomes READY.
                    if (adapter.stateList.get(clickedPosition).isExpanded()) {
                        adapter.stateList.get(clickedPosition).setState(BgmState.PREPARED);
                        RxBus.getInstance().post(new BgmEvent(BgmEvent.Events.OTHER_TAB_PAUSE, adapter.parent.getName()));
                    } else {
                        turnReady(clickedPosition);
                    }
                    adapter.notifyItemChanged(clickedPosition);
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    Logger.e("wrong!", e.toString());
                    // Leave the downloading state and collapse the row so it can be tapped again.
                    adapter.stateList.get(clickedPosition).setState(prevState);
                    adapter.stateList.get(clickedPosition).setExpanded(false);
                    if (adapter.checkedPostion == clickedPosition)
                        adapter.checkedPostion = -1;
                    adapter.notifyItemChanged(clickedPosition);
                }
            }).start();
        }

        // Collapse the previously checked row. States above READY (PREPARED, PLAYING, PAUSED) drop
        // to plain READY, while a downloading row (LOADING) keeps its state.
        if (adapter.checkedPostion > -1) {
            adapter.stateList.get(adapter.checkedPostion).setExpanded(false);
            if (adapter.stateList.get(adapter.checkedPostion).getState() > BgmState.READY)
                adapter.stateList.get(adapter.checkedPostion).setState(BgmState.READY);
            adapter.notifyItemChanged(adapter.checkedPostion);
        }
        adapter.checkedPostion = position;
        adapter.stateList.get(position).setExpanded(true);
        // A row still downloading stays at LOADING. The completion listener promotes it.
        if (state.getState() >= BgmState.READY) {
            state.setState(BgmState.PREPARED);
        }
        // Drops any play still pending for the previous row.
        adapter.playHandler.removeCallbacks(adapter.playRunnable);

        adapter.notifyItemChanged(position);
    }

    /**
     * Resolves both paths canonically and accepts only names that stay under the directory; "../x"
     * resolves outside and yields null. The separator is appended so a sibling directory sharing
     * the prefix does not match. IO failure also yields null, and a success returns the
     * uncanonical concatenation.
     */
    private static String bgmFilePath(String name) {
        String path = APPConfigs.Constants.BGM_PATH + name;
        try {
            String base = new File(APPConfigs.Constants.BGM_PATH).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            if (!new File(path).getCanonicalPath().startsWith(prefix)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return path;
    }

    /**
     * Only raises states below READY, never lowers PREPARED, PLAYING or PAUSED.
     */
    private void turnReady(int position) {
        // turnReady leaves LOADING rows promoted too, since LOADING is below READY.
        if (adapter.stateList.get(position).getState() < BgmState.READY)
            adapter.stateList.get(position).setState(BgmState.READY);
    }

    private void setDurationTxt(int scrollX) {
        // Maps pixels to milliseconds: scrollX 300 over width 1200 with duration 240000 gives
        // 60000, shown as "01:00". With displayTime 15 the end becomes 75000, shown as "01:15".
        int offset = (int) ((float) scrollX / mAudioTrackView.getMusicLayoutWidth() * adapter.stateList.get(position).getDuration());
        int endOffset = offset + adapter.displayTime * 1000;
        int minutes, secs;

        secs = offset / 1000;
        minutes = secs / 60;
        secs %= 60;
        mBgmStartFrom.setText(String.format("%1$02d:%2$02d", minutes, secs));

        secs = endOffset / 1000;
        minutes = secs / 60;
        secs %= 60;
        mBgmEndBy.setText(String.format("%1$02d:%2$02d", minutes, secs));
    }

    @Override
    public void onScrollChanged(HorizontalScrollView horizontalScrollView, int x, int y, int oldx, int oldy) {
        setDurationTxt(x);
        // Stored so onScrollStop can compute the start time once scrolling ends.
        adapter.stateList.get(position).scrollX = x;
    }

    @Override
    public void onScrollStop() {
        // Same pixel-to-millisecond mapping as setDurationTxt, applied to the last stored offset.
        adapter.stateList.get(position).startTime =
                (int) ((float) adapter.stateList.get(position).scrollX
                        / mAudioTrackView.getMusicLayoutWidth() * adapter.stateList.get(position).getDuration());
        // Removing before posting keeps a single pending playRunnable.
        adapter.playHandler.removeCallbacks(adapter.playRunnable);
        adapter.playHandler.post(adapter.playRunnable);
        adapter.stateList.get(position).state = BgmState.PLAYING;
        adapter.notifyItemChanged(position);
    }
}
