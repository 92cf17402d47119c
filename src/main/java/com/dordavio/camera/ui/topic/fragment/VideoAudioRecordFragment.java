/*
 * Provides two controls for the vlog being created. One picks background music through
 * AddBgmActivity and hands the choice and its start offset to the host; the other asks the host to
 * start voice recording. The host must be a CreateNewTopicActivity, because both paths cast to it.
 * The host in turn calls the public methods to switch the tip text and recording icon between
 * their initial and completed states, and to disable the recording button while a video is being
 * synthesized.
 */
package com.dordavio.camera.ui.topic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dordavio.camera.R;
import com.dordavio.camera.newui.video.record.AddBgmActivity;
import com.dordavio.camera.ui.aliyun.http.MusicFileBean;
import com.dordavio.camera.ui.base.BaseFragment;
import com.dordavio.camera.ui.topic.CreateNewTopicActivity;

public class VideoAudioRecordFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code for AddBgmActivity; onActivityResult checks for it.
     */
    private static final int REQUEST_MUSIC_CHECK = 0x01;
    private View parentView;
    private TextView music_name;
    private TextView tips_text;
    private ImageView sound_recording;

    public static VideoAudioRecordFragment getInstance()
    {
        return new VideoAudioRecordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        parentView = inflater.inflate(R.layout.fragment_video_voice,container,false);
        initView();
        return parentView;
    }

    private void initView()
    {
        music_name = parentView.findViewById(R.id.music_name);
        tips_text = parentView.findViewById(R.id.tips_text);
        sound_recording = parentView.findViewById(R.id.sound_recording);
        sound_recording.setOnClickListener(this);

        parentView.findViewById(R.id.music_checked_icon).setOnClickListener(this);
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.music_checked_icon:
                // getActivity() is null once the fragment is detached, and the click is then
                // ignored.
                if(getActivity() == null)
                {
                    return;
                }
                Intent intent = new Intent(getActivity(), AddBgmActivity.class);
                intent.putExtra("video_duration", ((CreateNewTopicActivity) getActivity()).getVideoDuration());
                startActivityForResult(intent, REQUEST_MUSIC_CHECK);
                break;

            case R.id.sound_recording:
                if(getActivity() == null)
                {
                    return;
                }
                ((CreateNewTopicActivity)getActivity()).setVoiceRecord();
                break;
        }
    }

    /**
     * Switches to the completed-recording text and icon; resetVideoIcon restores the initial ones.
     */
    public void showAudioRecordEditUi()
    {
        tips_text.setText("录音已完成，点击按钮可修改");
        sound_recording.setImageResource(R.mipmap.vlog_audio_record_compelte_icon);
    }

    public void resetVideoIcon()
    {
        tips_text.setText("说说关于这段Vlog的感受");
        sound_recording.setImageResource(R.mipmap.vlog_audio_record_show_icon);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != Activity.RESULT_OK)
        {
            return;
        }

        if(requestCode == REQUEST_MUSIC_CHECK && data != null)
        {
            MusicFileBean musicFile = (MusicFileBean) data.getSerializableExtra("vedio_file");
            // no_music takes precedence: the name is cleared and the host gets null together with
            // the offset. Otherwise a returned track sets the title and is applied. If neither is
            // present, nothing changes, and start_time defaults to 0.
            boolean noMusic = data.getBooleanExtra("no_music", false);
            long offset = data.getLongExtra("start_time", 0);
            if(noMusic)
            {
                music_name.setText("");
                if(getActivity() != null)
                {
                    ((CreateNewTopicActivity) getActivity()).applyMusic(null, offset);
                }
            }else if(musicFile != null)
            {
                music_name.setText(musicFile.getTitle());
                if(getActivity() != null)
                {
                    ((CreateNewTopicActivity) getActivity()).applyMusic(musicFile, offset);
                }
            }

        }
    }


    /**
     * Disables the recording button while synthesis runs; videoSynthesisComplete enables it again.
     */
    public void startVideoSynthesis() {
        sound_recording.setEnabled(false);
    }

    public void videoSynthesisComplete() {
        sound_recording.setEnabled(true);
    }
}
