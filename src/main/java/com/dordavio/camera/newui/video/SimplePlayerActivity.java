/*
 * Plays one video, taken from the serializable "data" intent extra, in a 344dp square centered on
 * a translucent black screen. The player follows the activity lifecycle: it plays on resume,
 * pauses on pause and is released on destroy. A tap outside the player or back closes the screen
 * with its exit transition.
 */
package com.dordavio.camera.newui.video;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;

import com.dordavio.camera.R;
import com.dordavio.camera.model.VideoBaseModel;
import com.dordavio.camera.newui.base.activity.BaseActivity;
import com.dordavio.camera.newui.base.activity.TransitionType;
import com.dordavio.camera.newui.widget.SinglePlayView;
import com.dordavio.camera.utils.DisplayUtil;

public class SimplePlayerActivity extends BaseActivity {

    private VideoBaseModel videoInfo;
    private SinglePlayView mPlayView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishTransitionType(TransitionType.FADE);
        setContentBackgroundColor(R.color.black_alpha_99);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                DisplayUtil.dip2px(344), DisplayUtil.dip2px(344));
        lp.gravity = Gravity.CENTER;
        lp.bottomMargin = DisplayUtil.dip2px(32);
        mPlayView = new SinglePlayView(this);
        mPlayView.setLayoutParams(lp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // The name must match the launching screen's view for the shared-element animation;
            // the API check is needed because the setter exists only from Lollipop.
            mPlayView.setTransitionName("shareElement");
        }
        setContentView(mPlayView);
        videoInfo = (VideoBaseModel) getIntent().getSerializableExtra("data");
        mPlayView.setData(videoInfo);
        // Taps on the content root close the screen.
        getWindow().getDecorView()
                .findViewById(android.R.id.content)
                .setOnClickListener(v -> ActivityCompat.finishAfterTransition(SimplePlayerActivity.this));
        // Making the player clickable keeps taps on the video from reaching the root listener
        // above, so only taps outside close.
        mPlayView.setClickable(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPlayView.play();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlayView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlayView.release();
    }

    @Override
    public void onBackPressed() {
        ActivityCompat.finishAfterTransition(this);
    }
}
