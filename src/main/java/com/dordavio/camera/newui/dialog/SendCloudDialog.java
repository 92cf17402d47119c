/*
 * Bottom sheet that sends a cloud message of the type in MsgType, then plays a short confirmation
 * before closing its activity. initView loads the background and registers an Rx chain with
 * RequestManager. In that chain the sendCloud request runs on an io thread and each response
 * passes PreHandleConsumer. Then, on the main thread, the cloud slides off and the check mark
 * fades in. A timer of about four seconds then completes the chain, which dismisses the sheet, and
 * onDismiss finishes the host activity. setMsgType has to be called before the view is built,
 * since initView reads MsgType once.
 */
package com.dordavio.camera.newui.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;

import com.dordavio.camera.R;
import com.dordavio.camera.newnet.RequestManager;
import com.dordavio.camera.newnet.request.MsgReq;
import com.dordavio.camera.newnet.response.consumer.PreHandleConsumer;
import com.dordavio.camera.newnet.response.model.BaseModel;
import com.dordavio.camera.newui.anim.SimpleAnimListener;
import com.dordavio.camera.newui.widget.CloudView;
import com.dordavio.camera.utils.DisplayUtil;

import imageloader.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SendCloudDialog extends BaseBottomSheetFragment {

    private View mBottomBg;
    CloudView mCloud;
    AppCompatImageView mCheck;
    AppCompatTextView mCheckText;

    @Override
    public void initView(View view) {
        mBottomBg = (View) view.findViewById(R.id.bottom_bg);
        mCloud = (CloudView) view.findViewById(R.id.cloud);
        mCheck = (AppCompatImageView) view.findViewById(R.id.check);
        mCheckText = (AppCompatTextView) view.findViewById(R.id.check_text);

        ImageLoader.loadDrawable(getContext(), R.drawable.bg_svg_interaction_dialog_bottom, mBottomBg);



        // Without a context there is no key for RequestManager, so no request is sent and the
        // sheet stays open.
        if (getContext() == null) return;
        RequestManager.addRequest(getContext().hashCode()
                , MsgReq.Api().sendCloud(MsgType).subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .doOnNext(new PreHandleConsumer<>())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(new Function<BaseModel, Observable<? extends Long>>() {
                            @Override
                            public Observable<? extends Long> apply(BaseModel baseModel) throws Exception {
                                // Slides the cloud one screen width to the right while fading it
                                // out over 1500 ms; when that ends the cloud leaves the layout and
                                // the check and its text fade in over 500 ms.
                                ViewCompat.animate(mCloud)
                                        .translationX(DisplayUtil.getScreenWidth())
                                        .alpha(0f).setDuration(1500L)
                                        .setInterpolator(new DecelerateInterpolator())
                                        .setListener(new SimpleAnimListener() {
                                            @Override
                                            public void onAnimationEnd(View view) {
                                                mCloud.setVisibility(View.GONE);
                                                mCheck.animate().alpha(1f).setDuration(500L).start();
                                                mCheckText.animate().alpha(1f).setDuration(500L).start();
                                            }
                                        }).start();

                                // Emits 0 to 4, the first at once and then one a second, so the
                                // stream completes about 4 seconds after the response, counted
                                // from the start of the cloud animation.
                                return Observable.intervalRange(0L, 5L, 0L, 1L, TimeUnit.SECONDS);
                            }
                        }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnComplete(this::dismiss)
                        .subscribe(aLong -> { }, throwable -> { })
        );
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dismissing the sheet by any route also closes the activity behind it, when one is
        // attached.
        if (getBaseActivity() != null) {
            getBaseActivity().finish();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.send_cloud_dialog;
    }

    /**
     * Message type sent with the request; read once in initView.
     */
    private int MsgType;

    public int getMsgType() {
        return MsgType;
    }

    public void setMsgType(int msgType) {
        MsgType = msgType;
    }
}
