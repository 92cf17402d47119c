/*
 * A ListView adapter that binds one row per music entry, showing title, artist, a horizontally
 * scrollable waveform and start/end time labels. Each row's scroll offset is stored in mScrollX by
 * position, so a recycled row is scrolled back to that row's own offset. An offset becomes a time
 * by taking its fraction of the waveform width and multiplying it by the track duration. When
 * scrolling stops, that time goes to OnMusicSeek. Taps on a row's info area or play button record
 * the selected index and are forwarded to ListViewClickHelp.
 */
package com.dordavio.camera.ui.topic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.newui.widget.AudioTrackHorizontalScrollView;
import com.dordavio.camera.newui.widget.AudioTrackView;
import com.dordavio.camera.ui.aliyun.http.EffectBody;
import com.dordavio.camera.ui.aliyun.http.MusicFileBean;
import com.dordavio.camera.ui.aliyun.view.CircleProgressBar;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;

import java.util.ArrayList;

public class VideoMusicCheckAdapter extends BaseAdapter {
    private ArrayList<EffectBody<MusicFileBean>> musics;
    private Context mContext;
    /**
     * Length in milliseconds of the clip window that follows the start time; the default of 10 *
     * 1000 is 10 s, and it is added to the start time to give the end label.
     */
    private int mStreamDuration = 10 * 1000;
    private ListViewClickHelp help;
    /**
     * Starts at 0 before any tap, so getSelectIndex reports the first row until the user clicks
     * another.
     */
    private int mSelectIndex = 0;
    /**
     * Beans already marked as downloading, so that notifyDownloadingStart flags each bean only
     * once.
     */
    private ArrayList<MusicFileBean> mLoadingMusic = new ArrayList<>();
    private OnMusicSeek onMusicSeek;
    private int[] mScrollX; // 多音轨scrollX的值集合

    public VideoMusicCheckAdapter(Context context, ArrayList<EffectBody<MusicFileBean>> musics, ListViewClickHelp help) {
        this.mContext = context;
        this.musics = musics;
        this.help = help;
        // One offset slot per entry, all zero at first; its length is fixed at the list's size
        // when the adapter is constructed.
        mScrollX = new int[this.musics.size()];
    }

    @Override
    public int getCount() {
        return musics.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches a row's child views; mPosition records which row the recycled view currently shows,
     * and updateProcess checks it.
     */
    private class Holder {
        private TextView music_name, artist_name, use_text;
        private ImageView play_image;
        private LinearLayout music_info_layout;
        private AudioTrackHorizontalScrollView aliyun_scroll_bar;
        private AudioTrackView aliyun_wave_view;
        private CircleProgressBar download_progress;
        private int mPosition;
        private TextView aliyun_music_start_txt, aliyun_music_end_txt;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // Inflation and the view lookups happen only for a fresh view; a recycled view brings its
        // Holder back through its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_music, parent, false);
            holder = new Holder();
            holder.music_name = convertView.findViewById(R.id.music_name);
            holder.artist_name = convertView.findViewById(R.id.artist_name);
            holder.music_info_layout = convertView.findViewById(R.id.music_info_layout);
            holder.use_text = convertView.findViewById(R.id.use_text);
            holder.play_image = convertView.findViewById(R.id.play_image);
            holder.aliyun_scroll_bar = convertView.findViewById(R.id.aliyun_scroll_bar);
            holder.aliyun_wave_view = convertView.findViewById(R.id.aliyun_wave_view);
            holder.download_progress = convertView.findViewById(R.id.download_progress);
            holder.aliyun_music_start_txt = convertView.findViewById(R.id.aliyun_music_start_txt);
            holder.aliyun_music_end_txt = convertView.findViewById(R.id.aliyun_music_end_txt);
            holder.download_progress.isFilled(true);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.mPosition = position;
        final MusicFileBean bean = musics.get(position).getData();
        holder.music_name.setText(bean.getTitle());
        holder.artist_name.setText(bean.getArtist());


        // The progress ring is hidden on every bind, so a recycled row never shows another row's
        // progress; updateProcess makes it visible again.
        holder.download_progress.setVisibility(View.GONE);

        // The listener is replaced on every bind so that the captured position and bean always
        // match the row the view now shows.
        holder.aliyun_scroll_bar.setScrollViewListener(new AudioTrackHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(HorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
                mScrollX[position] = x;
                setDurationTxt(holder, x, bean.duration);
            }


            @Override
            public void onScrollStop() {
                // Offset divided by waveform width, times duration: x = 150, width = 600 and
                // duration = 200000 give 0.25 * 200000 = 50000 ms. onMusicSeek is used without a
                // null check, so it must be set before a scroll can stop.
                int seekTime = (int) (mScrollX[position] / (float) holder.aliyun_wave_view
                        .getMusicLayoutWidth() * bean.duration);
                onMusicSeek.onSeekStop(seekTime);
            }
        });
        // Restores this row's saved offset, so a recycled view does not keep the previous row's
        // scroll position.
        holder.aliyun_scroll_bar.scrollTo(mScrollX[position], 0);
        setDurationTxt(holder, mScrollX[position], bean.duration);

        holder.music_info_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both click targets set the same index and forward the tapped view, so the helper
                // tells them apart by view id.
                mSelectIndex = position;
                help.onItemChildViewClick(v, position);
            }
        });

        holder.play_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectIndex = position;
                help.onItemChildViewClick(v, position);
            }
        });

        return convertView;
    }

    private void setDurationTxt(Holder holder, int scrollX, int duration) {
        // Uses the same width ratio as onScrollStop. For example, start = 65000 ms gives 65 s,
        // shown as 01:05, and with the default window end = 75000 ms, shown as 01:15. Minutes are
        // not wrapped at 60.
        int start = (int) (scrollX / (float) holder.aliyun_wave_view.getMusicLayoutWidth()
                * duration);
        int end = start + mStreamDuration;
        int startSec = (start / 1000) % 60;
        int startMin = (start / 1000) / 60;
        int endSec = (end / 1000) % 60;
        int endMin = (end / 1000) / 60;
        holder.aliyun_music_start_txt.setText(String.format("%1$02d:%2$02d", startMin, startSec));
        holder.aliyun_music_end_txt.setText(String.format("%1$02d:%2$02d", endMin, endSec));
    }

    public void setmStreamDuration(int mStreamDuration) {
        this.mStreamDuration = mStreamDuration;
    }

    public void setOnMusicSeekListener(OnMusicSeek listener) {
        this.onMusicSeek = listener;
    }

    /**
     * 更新下载状态
     */
    public void notifyDownloadingStart(EffectBody<MusicFileBean> music) {
        // contains relies on MusicFileBean equality, so a bean already in the list neither is
        // added again nor has its entry's loading flag set again.
        if (!mLoadingMusic.contains(music.getData())) {
            mLoadingMusic.add(music.getData());
            music.setLoading(true);
        }
    }

    /**
     * 更新下载进度
     *
     * @param position 当前下载item
     * @param progress 下载的进度
     */
    public void updateProcess(Holder holder, int progress, final int position) {
        // A null holder does nothing. A holder now bound to a different position is skipped, so
        // progress only reaches the row it belongs to.
        if (holder != null) {
            if (holder.mPosition == position) {
                holder.download_progress.setVisibility(View.VISIBLE);
                holder.download_progress.setProgress(progress);
            }
        }
    }

    public int getSelectIndex() {
        return mSelectIndex;
    }

    public interface OnMusicSeek {
        void onSelectMusic(int pos, EffectBody<MusicFileBean> musicFileEffectBody);

        void onSeekStop(long seekTime);
    }
}
