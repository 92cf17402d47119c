/*
 * Runs a voice-over recorder for a video: a 3-2-1-0 countdown, then recording through the shared
 * AudioRecordManager, then looped playback of the result. The host activity must be a
 * CreateNewTopicActivity, because every callback casts to it. That activity supplies the video
 * length and position, is told when recording starts and finishes, and receives the saved clip.
 * The countdown Handler, the counters tipsSeconds and recordLength, the cancleRecord flag and the
 * single MediaPlayer are shared across lifecycle callbacks, click handlers and recorder callbacks.
 * onResume restarts the countdown, while onPause and onDestroy stop both playback and recording.
 */
package com.dordavio.camera.ui.topic.fragment;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.receive.UmPushMessageHandler;
import com.dordavio.camera.ui.base.BaseFragment;
import com.dordavio.camera.ui.topic.CreateNewTopicActivity;
import com.dordavio.camera.ui.voicerecord.AudioRecordManager;
import com.dordavio.camera.ui.voicerecord.IAudioRecordListener;
import com.dordavio.camera.ui.voicerecord.WaveView;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.DensityUtil;
import com.dordavio.camera.utils.FileUtil;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.TextUtils;

import java.io.File;
import java.io.IOException;

public class AudioRecordFragment extends BaseFragment implements View.OnClickListener {

    private View parentView; // 父布局

    /**
     * Set only by the recorder's onFinish. While it is null, the save button does nothing.
     */
    private Uri voiceRecordPath;
    private File mAudioDir;

    private static final int MAX_VOICE_TIME = 100; // 录制语音的最大时间

    private LinearLayout prepare_layout; //准备中
    private TextView prepare_tips;
    private RelativeLayout record_layout; //录制中
    private TextView record_tips_text;
    private TextView save_text;
    private TextView replay_text;
    private TextView video_play_time;
    private RelativeLayout play_time_layout;
    private WaveView waveView;

    private MediaPlayer mMediaPlayer;

    private Handler prepareHandler = new Handler();

    /**
     * Counts down from 3 to 0, one step per second, and recording starts on the tick after 0 is
     * shown.
     */
    private int tipsSeconds; //开始录制前的倒计时秒数

    /**
     * X offset in pixels at which the last indicator animation ended, so the next slide starts
     * from there.
     */
    private float recordLength; //时间指示条当前的偏移量

    /**
     * Set by the back button and cleared in onResume. While true, the countdown stops rescheduling
     * and onFinish results are dropped.
     */
    private boolean cancleRecord; //取消录制

    public static AudioRecordFragment getInstance() {
        return new AudioRecordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentView = inflater
                .inflate(R.layout.fragment_video_voice_record, container, false);
        initView();
        return parentView;

    }

    private void initView() {
        parentView.findViewById(R.id.goback_image).setOnClickListener(this);
        prepare_layout = parentView.findViewById(R.id.prepare_layout);
        prepare_layout.setVisibility(View.VISIBLE);
        prepare_tips = parentView.findViewById(R.id.prepare_tips);
        record_layout = parentView.findViewById(R.id.record_layout);
        record_layout.setVisibility(View.GONE);
        record_tips_text = parentView.findViewById(R.id.record_tips_text);
        save_text = parentView.findViewById(R.id.save_text);
        replay_text = parentView.findViewById(R.id.replay_text);
        video_play_time = parentView.findViewById(R.id.video_play_time);
        play_time_layout = parentView.findViewById(R.id.play_time_layout);
        waveView = parentView.findViewById(R.id.audioWave);
        replay_text.setOnClickListener(this);
        save_text.setOnClickListener(this);
        // onResume releases this player through stopPlayMusic, so playRecord usually has to create
        // a fresh one.
        mMediaPlayer = new MediaPlayer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goback_image:
                // The flag is raised before recording stops, so the countdown chain ends and any
                // later onFinish is ignored.
                cancleRecord = true;
                stopPlayMusic();
                stopRecord();
                if (getActivity() != null) {
                    ((CreateNewTopicActivity) getActivity()).cancleVoiceRecord();
                }
                break;
            case R.id.replay_text: //重录
                stopPlayMusic();
                stopRecord();
                UmPushMessageHandler.isCannotShowTips = true;
                prepare_layout.setVisibility(View.VISIBLE);
                record_layout.setVisibility(View.GONE);
                // Starts the same countdown as onResume. The callbacks are removed first so two
                // chains never decrement tipsSeconds twice per second.
                tipsSeconds = 3;
                prepare_tips.setText(String.valueOf(tipsSeconds));
                prepareHandler.removeCallbacks(prepareTipsRunnable);
                prepareHandler.postDelayed(prepareTipsRunnable, 1000);

                // A zero-duration slide from recordLength to 0 with fillAfter snaps the time
                // indicator back to the start. recordLength can be reset right after, because the
                // constructor has already copied its value.
                TranslateAnimation animation = new TranslateAnimation(
                        Animation.ABSOLUTE, recordLength, Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                animation.setDuration(0);  //出现的时间
                animation.setInterpolator(new AccelerateInterpolator());
                animation.setRepeatCount(0);
                animation.setRepeatMode(Animation.RESTART);
                animation.setFillAfter(true);
                recordLength=0;
                play_time_layout.startAnimation(animation);

                break;
            case R.id.save_text: //保存
                stopPlayMusic();
                // If no recording has finished yet, the save button is a no-op.
                if (voiceRecordPath != null) {
                    getSdcardAudios(voiceRecordPath.getPath(), new IGetRecordId() {
                        @Override
                        public void onGetIdSuccess(int id, String path) {
                            if (getActivity() != null) {
                                ((CreateNewTopicActivity) getActivity()).saveAudioRecord(id, path);
                            }
                        }

                        @Override
                        public void onGetIdFail(String path) {
                            ((CreateNewTopicActivity) getActivity()).saveAudioRecord(0, path);

                        }
                    });

                }
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the MediaStore audio id of the file at filePath and reports the result through the
     * callback. A Handler created here posts to the calling thread's looper, so the query runs
     * later on that same thread, not in the background.
     */
    private void getSdcardAudios(final String filePath, final IGetRecordId iGetRecordId) {

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                boolean has = false;
                Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                // A null projection returns every column, so both _ID and DATA are available.
                String[] proj = null;
                Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
                if (cursor == null) {
                    // When the query yields no cursor, neither callback fires, so nothing is
                    // saved.
                    return;
                }

                while (cursor.moveToNext()) {
                    // 音乐ID
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                    // 音乐路径
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

                    // Rows come newest first, so the first row whose stored path equals filePath
                    // wins and the loop stops there.
                    if (filePath.equals(path)) {
                        has = true;
                        LogUtil.i("查到了");
                        iGetRecordId.onGetIdSuccess(id, filePath);
                        break;
                    }
                }
                cursor.close();
                // Exactly one of the two callbacks runs once the cursor has been read.
                if (!has) {
                    iGetRecordId.onGetIdFail(filePath);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears a cancel left over from the back button; otherwise the countdown runnable would
        // do nothing.
        cancleRecord = false;
        prepare_layout.setVisibility(View.VISIBLE);
        record_layout.setVisibility(View.GONE);
        tipsSeconds = 3;
        prepare_tips.setText(String.valueOf(tipsSeconds));
        // Releases any player left from earlier playback; playRecord builds a new one when needed.
        if (mMediaPlayer != null) {
            stopPlayMusic();
        }
        prepareHandler.removeCallbacks(prepareTipsRunnable);
        prepareHandler.postDelayed(prepareTipsRunnable, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the countdown so recording cannot start while the fragment is paused.
        prepareHandler.removeCallbacks(prepareTipsRunnable);
        stopPlayMusic();
        stopRecord();
    }

    @Override
    public void onDestroy() {
        stopPlayMusic();
        stopRecord();
        super.onDestroy();
    }

    /**
     * Shows the recorded state for an existing clip. A null or empty path only switches the layout
     * and plays nothing.
     */
    public void showAudio(String audioPath) {
        prepare_layout.setVisibility(View.GONE);
        record_layout.setVisibility(View.VISIBLE);
        if (audioPath == null || audioPath.isEmpty()) {
           return;
        }
        playRecord(audioPath);
    }

    private void stopPlayMusic() {
        if (mMediaPlayer == null) {
            return;
        }
        try {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            // Nulling the field ends the mediaPlayRunnable chain and makes playRecord create a new
            // player.
            mMediaPlayer = null;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private Runnable prepareTipsRunnable = new Runnable() {
        @Override
        public void run() {
            if (!cancleRecord) {
                // Trace with tipsSeconds = 3: ticks at 1 s, 2 s and 3 s show 2, 1 and 0. The tick
                // at 4 s finds 0, tells the activity, switches to the recording layout with only
                // the tip text shown, and starts recording.
                if (tipsSeconds == 0) {
                    if (getActivity() != null) {
                        ((CreateNewTopicActivity) getActivity()).startVoiceRecord();
                    }
                    prepare_layout.setVisibility(View.GONE);
                    record_layout.setVisibility(View.VISIBLE);
                    record_tips_text.setVisibility(View.VISIBLE);
                    save_text.setVisibility(View.GONE);
                    replay_text.setVisibility(View.GONE);
                    startVoiceRecord();
                } else {
                    tipsSeconds--;
                    prepare_tips.setText(String.valueOf(tipsSeconds));
                    prepareHandler.postDelayed(prepareTipsRunnable, 1000);
                }
            }
        }
    };

    private void startPlayTimeShowAnimation() {
    }

    private Runnable mediaPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // Refreshes the elapsed time once a second. The chain ends after stopPlayMusic sets
            // the player to null.
            if (video_play_time != null && mMediaPlayer != null) {
                video_play_time.setText(DateUtils.getVideoDuration(mMediaPlayer.getCurrentPosition()));
                new Handler().postDelayed(mediaPlayRunnable, 1000);
            }
        }
    };

    private void startVoiceRecord() {
        // Clears the previous waveform and indicator and makes sure the audio directory exists
        // before recording.
        waveView.clearCanvas();
        video_play_time.clearAnimation();
        mAudioDir = new File(FileUtil.getDirAudio());

        if (!mAudioDir.exists()) {
            mAudioDir.mkdirs();
        }
        if (getActivity() == null) {
            return;
        }
        final AudioRecordManager audioRecordManager = AudioRecordManager.getInstance(getActivity());
        // Number of wave bars that fit in the screen width minus 30 dp. For example, 990 px free
        // at 10 px per bar gives 99. The count must not be 0, because the long division below
        // would then throw ArithmeticException.
        final long count = (long) ((DensityUtil.getWindowWidth() - DensityUtil.dip2px(30)) / (waveView.getLineSpace() + waveView.getLineWidth()));
        final long allTime = ((CreateNewTopicActivity) getActivity()).getVideoDuration(); //视频时长
        LogUtil.i("段数：" + count);
        LogUtil.i("总时间：" + allTime);
        // Splits the video length evenly over the bars. For example, 99000 over 99 bars gives
        // 1000, and this same value later serves as the duration of each indicator slide.
        audioRecordManager.setRecordDbchangTime(allTime / count);

        audioRecordManager.setAudioSavePath(mAudioDir.getAbsolutePath());
        audioRecordManager.setMaxVoiceDuration(MAX_VOICE_TIME);
        // The listener is attached only after startRecord, so events raised inside startRecord
        // itself would not reach it.
        audioRecordManager.startRecord();
        UmPushMessageHandler.isCannotShowTips = true;
        audioRecordManager
                .setAudioRecordListener(new IAudioRecordListener() {

                    @Override
                    public void initTipView() {

                    }

                    @Override
                    public void setTimeoutTipView(int countTime) {

                    }

                    @Override
                    public void setCancelTipView() {
                        LogUtil.i("setCancelTipView");
                    }

                    @Override
                    public void setRecordingTipView() {


                    }

                    @Override
                    public void setAudioShortTipView() {
                    }

                    @Override
                    public void destroyTipView() {
                        LogUtil.i("destroyTipView");
                    }

                    @Override
                    public void onStartRecord() {
                        UmPushMessageHandler.isCannotShowTips = true;
                    }

                    @Override
                    public void onFinish(Uri audioPath, int recordTime) {
                        // A cancelled recording leaves voiceRecordPath and the buttons untouched.
                        if (cancleRecord) {
                            return;
                        }
                        voiceRecordPath = audioPath;
                        // On success the screen swaps the tip text for save and re-record, plays
                        // the clip back, and notifies the activity.
                        if (voiceRecordPath != null && voiceRecordPath.getPath() != null) {
                            File file = new File(audioPath.getPath());
                            if (file.exists()) {
                                App.getInstance().showToast("录制完成");
                                LogUtil.i(file.getPath());
                            }
                            record_tips_text.setVisibility(View.GONE);
                            save_text.setVisibility(View.VISIBLE);
                            replay_text.setVisibility(View.VISIBLE);
                            playRecord(file.getPath());
                            if (getActivity() != null) {
                                ((CreateNewTopicActivity) getActivity()).voiceRecordComplete();
                            }
                        }
                        // Runs whether or not a file came back, undoing the true set when
                        // recording started.
                        UmPushMessageHandler.isCannotShowTips = false;
                    }

                    @Override
                    public void onAudioDBChanged(int db) {
                        // Each level reading adds a bar to the waveform and moves the time
                        // indicator in step with the video.
                        waveView.putValue(db);
                        if (getActivity() != null) {
                            video_play_time.setText(TextUtils.getVideoShowTime(((
                                    CreateNewTopicActivity) getActivity()).getVideoCurrentPosition()));

                            // The cast makes this float division, so the offset is the fraction of
                            // the video played times 82% of the screen width. For example, 5000 of
                            // 10000 on a 1080 px screen gives 0.5 × 1080 × 0.82 = 442.8 px.
                            float replyLastLength = (float) ((CreateNewTopicActivity) getActivity()).getVideoCurrentPosition() / ((CreateNewTopicActivity) getActivity()).getVideoDuration() * DensityUtil.getWindowWidth() * 0.82f;
                            TranslateAnimation animation = new TranslateAnimation(
                                    Animation.ABSOLUTE, recordLength, Animation.ABSOLUTE, replyLastLength,
                                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                            // Each slide lasts one level interval and ends where the next one
                            // begins, because recordLength is updated below.
                            animation.setDuration(allTime / count);  //出现的时间
                            animation.setInterpolator(new AccelerateInterpolator());
                            animation.setRepeatCount(0);
                            animation.setRepeatMode(Animation.RESTART);
                            animation.setFillAfter(true);
                            recordLength = replyLastLength;
                            play_time_layout.startAnimation(animation);
                        }
                    }
                });
    }

    /**
     * Plays the file at path through the shared player and loops it until playback is stopped.
     */
    private void playRecord(String path) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        try {
            // A player that is still playing is replaced, and one that is not is reset, since
            // setDataSource is only valid on an idle player.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = new MediaPlayer();
            }
            // Returns the player to the idle state so that setDataSource is valid.
            mMediaPlayer.reset();
            //为多媒体对象设置播放路径
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
            //异步准备的监听器
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    //开始播放
                    mMediaPlayer.start();

                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.video_time_translate);
                    anim.setDuration(((CreateNewTopicActivity) getActivity()).getVideoDuration());
                    anim.setFillAfter(true);
                    play_time_layout.startAnimation(anim);
                    video_play_time.setText("00:00");
                    new Handler().postDelayed(mediaPlayRunnable, 1000);
                }
            });
            // Each completion tells the activity again, rewinds to 0, and restarts playback and
            // the indicator, so the clip loops.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (getActivity() != null) {
                        ((CreateNewTopicActivity) getActivity()).voiceRecordComplete();
                    }
                    mMediaPlayer.seekTo(0); //跳转到指定的位置
                    video_play_time.setText("00:00");
                    mMediaPlayer.start();
                    if (getActivity() != null) {
                        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.video_time_translate);
                        anim.setDuration(((CreateNewTopicActivity) getActivity()).getVideoDuration());
                        anim.setFillAfter(true);
                        play_time_layout.startAnimation(anim);
                    }
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and then destroys the shared recorder. Does nothing once the fragment is detached,
     * because getInstance needs the activity.
     */
    public void stopRecord() {
        if (getActivity() == null) {
            return;
        }
        AudioRecordManager.getInstance(getActivity()).stopRecord();
        AudioRecordManager.getInstance(getActivity()).destroyRecord();
    }

    /**
     * Only stops the player without releasing it. playRecord's reset can then reuse it for another
     * file.
     */
    public void stopVoicePlay() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    /**
     * Does the same waveform, indicator and directory setup as the start of startVoiceRecord,
     * without starting a recording.
     */
    public void resetVoiceRecordView() {
        waveView.clearCanvas();
        video_play_time.clearAnimation();
        mAudioDir = new File(FileUtil.getDirAudio());

        if (!mAudioDir.exists()) {
            mAudioDir.mkdirs();
        }
    }

    /**
     * Result of getSdcardAudios: success carries the MediaStore _ID of the matching row, and
     * failure means no row had that path.
     */
    public interface IGetRecordId {
        void onGetIdSuccess(int id, String path);

        void onGetIdFail(String path);
    }

}
