/*
 * Binds background-music rows and drives preview playback through MediaHandler, using per-row
 * state kept in stateList. Each row's State holds a BgmState value and an expanded flag;
 * onBindViewHolder uses them to choose which icons show and whether the track view and use button
 * appear. Binding an expanded row in PREPARED, PLAYING or PAUSED also prepares, plays or pauses
 * the player. State changes are made by setting a State and calling notifyItemChanged, so the next
 * bind carries out the playback step. PlayRunnable runs on the main looper, and onBgmEvent reacts
 * to bus events from the activity and from other pages.
 */
package com.dordavio.camera.newui.video.record;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.dordavio.camera.R;
import com.dordavio.camera.app.APPConfigs;
import com.dordavio.camera.model.BgmDetModel;
import com.dordavio.camera.newui.base.activity.BaseActivity;
import com.dordavio.camera.newui.base.adapter.BaseAdapter;
import com.dordavio.camera.rx.event.BgmEvent;
import com.dordavio.camera.utils.Logger;
import com.dordavio.camera.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BgmAdapter extends BaseAdapter<BgmDetModel.Item, BgmViewHolder> {


    /**
     * Adapter position of the checked row, or -1 when none; PlayRunnable and onBgmEvent do nothing
     * with it at -1.
     */
    int checkedPostion = -1;
    final Handler playHandler = new Handler(Looper.getMainLooper());
    final PlayRunnable playRunnable = new PlayRunnable();
    BgmListFragment parent;
    /**
     * False between the activity's pause and resume events; a preparation that finishes in that
     * time lands in PAUSED instead of PLAYING.
     */
    boolean isVisible = true;

    /**
     * One State per data item, read by adapter position, so its order must match the data list.
     */
    List<BgmViewHolder.State> stateList = new ArrayList<>();
    /**
     * Clip length in seconds; it is multiplied by 1000 for the track view window and for the loop
     * delay.
     */
    int displayTime;

    public BgmAdapter(BaseActivity context, BgmListFragment parent, int displayTime) {
        super(context);
        this.parent = parent;
        this.displayTime = displayTime;
    }


    @Override
    public void setData(List<BgmDetModel.Item> data) {
        super.setData(data);

        // Each item gets a fresh State, VIRGIN and not expanded, appended to stateList in data
        // order.
        for (BgmDetModel.Item item : data) {
            BgmViewHolder.State state = new BgmViewHolder.State(BgmState.VIRGIN, false);
            stateList.add(state);
        }
    }

    @Override
    public BgmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BgmViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_bgm_layout, parent, false), getContext(), this);
    }

    @Override
    public void onBindViewHolder(BgmViewHolder holder, int position, BgmDetModel.Item data) {
        final BgmViewHolder.State state = stateList.get(position);
        holder.position = position;
        holder.data = data;
        if (StringUtils.isNotBlank(data.sname)) {
            holder.mBgmName.setText(data.sname);
        }

        if (StringUtils.isNotBlank(data.singer)) {
            holder.mBgmArtist.setText(data.singer);
        }

        // Only PLAYING shows the pause icon; LOADING keeps the play icon and adds the loading bar.
        switch (stateList.get(position).getState()) {
            case BgmState.VIRGIN:
                holder.mIcPlay.setVisibility(View.VISIBLE);
                holder.mIcPause.setVisibility(View.GONE);
                holder.mLoadingBar.setVisibility(View.GONE);
                break;
            case BgmState.LOADING:
                holder.mIcPlay.setVisibility(View.VISIBLE);
                holder.mIcPause.setVisibility(View.GONE);
                holder.mLoadingBar.setVisibility(View.VISIBLE);
                break;
            case BgmState.READY:
            case BgmState.PREPARED:
                holder.mIcPlay.setVisibility(View.VISIBLE);
                holder.mIcPause.setVisibility(View.GONE);
                holder.mLoadingBar.setVisibility(View.GONE);
                break;
            case BgmState.PLAYING:
                holder.mIcPlay.setVisibility(View.GONE);
                holder.mIcPause.setVisibility(View.VISIBLE);
                holder.mLoadingBar.setVisibility(View.GONE);
                break;
            case BgmState.PAUSED:
                holder.mIcPlay.setVisibility(View.VISIBLE);
                holder.mIcPause.setVisibility(View.GONE);
                holder.mLoadingBar.setVisibility(View.GONE);
                break;
        }
        if (stateList.get(position).isExpanded()) {
            holder.mBgmName.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            holder.mBgmArtist.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_C1));
            holder.mIcPlay.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_svg_play_ff));
            // BgmState values rise in declaration order, so this holds for READY, PREPARED,
            // PLAYING and PAUSED.
            if (stateList.get(position).getState() >= BgmState.READY) {
                holder.mTrackGroup.setVisibility(View.VISIBLE);
                holder.mBtnUseBgm.setVisibility(View.VISIBLE);
                // Posted so the saved horizontal offset is applied after the scroll view has been
                // laid out.
                holder.mAudioScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.mAudioScrollView.scrollTo(state.getScrollX(), 0);
                    }
                });
                if (stateList.get(position).getState() == BgmState.PREPARED) {

                    // The clip path is BGM_PATH followed by the song name. The callback keeps the
                    // State and position from this bind and stores the player's duration. It lays
                    // out the track view for a window of displayTime*1000 milliseconds (15 seconds
                    // gives 15000). It then moves to PLAYING, or to PAUSED if the activity has
                    // paused in the meantime, and notifyItemChanged rebinds the row into the
                    // matching branch below.
                    MediaHandler.prepareAsync(APPConfigs.Constants.BGM_PATH + holder.data.sname, new MediaHandler.OnPreparedCallback() {
                        final BgmViewHolder.State preparedState = state;
                        final int preparedPosition = position;

                        @Override
                        public void callback(MediaPlayer mediaPlayer) {
                            preparedState.setDuration(mediaPlayer.getDuration());
                            holder.mAudioTrackView.layout(displayTime * 1000, preparedState.getDuration());
                            if (isVisible) {
                                preparedState.setState(BgmState.PLAYING);
                            } else {
                                preparedState.setState(BgmState.PAUSED);
                            }

                            notifyItemChanged(preparedPosition);
                        }
                    });

                } else if (stateList.get(position).getState() == BgmState.PLAYING) {
                    // The seek loop is started only when the player is not already playing, and
                    // any pending run is removed first so repeated binds do not start a second
                    // chain.
                    if (!MediaHandler.isPlaying()) {
                        playHandler.removeCallbacks(playRunnable);
                        playHandler.post(playRunnable);

                    }

                    holder.mAudioTrackView.layout(displayTime * 1000,
                            state.getDuration());


                    MediaHandler.play();
                } else if (stateList.get(position).getState() == BgmState.PAUSED) {
                    // Pausing also cancels the pending seek, so the loop does not move the clip
                    // while it is paused.
                    MediaHandler.pause();
                    playHandler.removeCallbacks(playRunnable);
                    holder.mAudioTrackView.layout(displayTime * 1000
                            , state.getDuration());

                }
            } else {

                holder.mTrackGroup.setVisibility(View.GONE);
                holder.mBtnUseBgm.setVisibility(View.GONE);
            }
        } else {
            // Collapsed rows hide the track view and use button and switch to the dimmer text
            // colors and grey play icon.
            holder.mTrackGroup.setVisibility(View.GONE);
            holder.mBtnUseBgm.setVisibility(View.GONE);
            holder.mBgmName.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_C1));
            holder.mBgmArtist.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_66));
            holder.mIcPlay.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_svg_play_99));
        }
    }

    // Loops the selected clip: seeks back to its start time every displayTime seconds.
    class PlayRunnable implements Runnable {
        @Override
        public void run() {
            // The loop ends without reposting when nothing is checked or the checked row has been
            // collapsed; a displayTime of 0 gives one seek and no repeat.
            if (checkedPostion > -1) {
                if (stateList.get(checkedPostion).isExpanded()) {
                    MediaHandler.seekTo(stateList.get(checkedPostion).getStartTime());
                    if (displayTime > 0) {
                        playHandler.postDelayed(this, displayTime * 1000);
                    }
                }

            }

        }
    }

    /**
     * Handles bus events: LIFE_CYCLE_ON_PAUSE and LIFE_CYCLE_ON_RESUME come from the activity's
     * pause and resume; OTHER_TAB_PAUSE marks an item checked on another page.
     */
    public void onBgmEvent(BgmEvent e) {
        Logger.e("event","parent:"+parent.getName()+"   e:"+e.getParentName());
        switch (e.getEvent()) {
            case BgmEvent.Events.LIFE_CYCLE_ON_PAUSE:
                // Marking the checked row PAUSED and rebinding it runs the PAUSED branch of
                // onBindViewHolder, which pauses the player and cancels the loop.
                isVisible = false;
                if (checkedPostion > -1) {
                    stateList.get(checkedPostion).setState(BgmState.PAUSED);
                    notifyItemChanged(checkedPostion);
                }

                break;
            case BgmEvent.Events.LIFE_CYCLE_ON_RESUME:
                // No row state changes here, so a row left PAUSED stays PAUSED.
                isVisible = true;

                break;
            // an item was checked on another page
            case BgmEvent.Events.OTHER_TAB_PAUSE: {
                // Events posted by this same page are skipped; the check compares names from
                // BgmListFragment.getName. Only rows above READY (PREPARED, PLAYING, PAUSED) are
                // reset to a collapsed READY. The row is rebound before checkedPostion is cleared,
                // because notifyItemChanged needs the old index.
                if (!parent.getName().equals(e.getParentName())) {
                    if (checkedPostion > -1) {
                        if (stateList.get(checkedPostion).getState() > BgmState.READY) {
                            stateList.get(checkedPostion).setState(BgmState.READY);
                            stateList.get(checkedPostion).setExpanded(false);
                            notifyItemChanged(checkedPostion);
                            checkedPostion = -1;

                            playHandler.removeCallbacks(playRunnable);

                        }
                    }
                }
                break;
            }
        }

    }


}
