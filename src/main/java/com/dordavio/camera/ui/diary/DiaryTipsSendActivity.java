/*
 * Lets the user decide when a recorded diary video is delivered. It previews the video passed in
 * the intent, then returns either an immediate send or a reminder time picked on a three-wheel
 * day/hour/minute picker. The send choices and the picked-time row share one slot and are swapped
 * by visibility: picking a time shows the time row, and cancel_time brings the choices back. The
 * picker data is rebuilt from the clock each time the delivery-time row is tapped, so initTimeDate
 * runs before showWheel. Every exit goes through sendRemind, which hands the video path, send type
 * and time back to the caller and closes the screen.
 */
package com.dordavio.camera.ui.diary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.topic.view.PlayerView;
import com.dordavio.camera.ui.view.wheel.OptionsPickerView;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.DensityUtil;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DiaryTipsSendActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Extra keys. The video path is read from the starting intent and written back into the result
     * under the same key, so the caller gets back the path it sent.
     */
    public static final String PARAM_VIDEO_PATH = "video_path";
    public static final String PARAM_REMIND_TIME = "remind_time";
    public static final String PARAM_SEND_TYPE = "send_type";

    private TextView send_time_text;
    private TextView send_title;
    private TextView publish_text;
    private LinearLayout sendtype_check_layout;
    private LinearLayout send_time_layout;

    private LinearLayout player_layout;
    private PlayerView playerView;
    private String videoPath;

    /**
     * Base instants of the two picker days. The selection handler takes the calendar date from
     * these and takes only the hour and minute from the wheels.
     */
    private long currentDayMillis, nextDayMillis;
    /**
     * Parallel picker data: daysList[d] pairs with hoursList[d], and hoursList[d][h] pairs with
     * minitsList[d][h]. The three lists are rebuilt together so their sizes keep matching.
     */
    private ArrayList<String> daysList = new ArrayList<>();
    private ArrayList<ArrayList<String>> hoursList = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> minitsList = new ArrayList<>();

    /**
     * Picked time as "date H:M:00" text. Only the picker handler sets it, so it stays null until
     * the user picks a time.
     */
    private String userCheckedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diarytips_send);
        initView();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        findViewById(R.id.delivery_time_layout).setOnClickListener(this);
        findViewById(R.id.send_immediately_layout).setOnClickListener(this);

        player_layout = (LinearLayout) findViewById(R.id.player_layout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) player_layout
                .getLayoutParams();
        // Makes the preview square by setting both sides to the window width less 17dp in pixels.
        // For example, a 1080 px window and a 51 px margin give a 1029 × 1029 preview.
        layoutParams.height = layoutParams.width = (int) DensityUtil.getWindowWidth() - DensityUtil.dip2px(17);
        player_layout.setLayoutParams(layoutParams);

        videoPath = getIntent().getStringExtra(PARAM_VIDEO_PATH);
        playerView = new PlayerView(this);
        // The success callback is empty, so nothing here waits for preparation before the player
        // is added to the layout.
        playerView.prepareVideo(videoPath, new PlayerView.IPreparePathVideoSuccess() {
            @Override
            public void prepareVideoSuccess() {

            }
        });

        // Clearing the layout first leaves the new player as its only child.
        player_layout.removeAllViews();
        player_layout.addView(playerView);

        send_time_text = (TextView) findViewById(R.id.send_time_text);
        send_title = (TextView) findViewById(R.id.send_title);
        publish_text = (TextView) findViewById(R.id.publish_text);
        publish_text.setOnClickListener(this);
        sendtype_check_layout = (LinearLayout) findViewById(R.id.sendtype_check_layout);
        send_time_layout = (LinearLayout) findViewById(R.id.send_time_layout);
        // The screen starts on the send choices. INVISIBLE, rather than GONE, keeps the hidden
        // row's space, so the layout does not shift when the two rows swap.
        sendtype_check_layout.setVisibility(View.VISIBLE);
        send_time_layout.setVisibility(View.INVISIBLE);

        findViewById(R.id.cancel_time).setOnClickListener(this);

        // A res_index of 2 from the caller swaps in a different title. Any other value, or a
        // missing extra (-1), keeps the layout's title.
        if (getIntent().getIntExtra("res_index", -1) == 2) {
            send_title.setText("回复想念");
        }
    }

    /**
     * Builds a picker window that starts five minutes from now and ends exactly 24 hours later.
     * Day one runs from the start minute to 23:59, and day two runs from 0:00 through the end
     * minute inclusive. For example, at 22:57 the start is 23:02, so day one offers hour 23 with
     * minutes 2–59, and day two offers hours 0–23, with hour 23 ending at minute 2.
     */
    private void initTimeDate() {
        // Cleared first so that repeated taps on the delivery row do not stack stale days.
        daysList.clear();
        hoursList.clear();
        minitsList.clear();

        currentDayMillis = System.currentTimeMillis() + 5 * 60 * 1000;//当前时间往后延迟5分钟

        //第一天
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(currentDayMillis));
        int currentDay = cal.get(Calendar.DAY_OF_MONTH);
        int currentHour = cal.get(Calendar.HOUR_OF_DAY);
        int currentMinite = cal.get(Calendar.MINUTE);
        // When the start falls exactly on midnight, one day already covers the whole 24 hours. It
        // gets every hour and minute and the second day is skipped. nextDayMillis keeps its old
        // value in that case, but only day index 0 can then be picked.
        if (currentHour == 0 && currentMinite == 0) {
            //第一天只有一天
            daysList.add(String.valueOf(currentDay));

            ArrayList<String> hours_list = new ArrayList<>();
            ArrayList<ArrayList<String>> minite_list = new ArrayList<>();
            for (int i = 0; i < 24; i++) {
                hours_list.add(String.valueOf(i));

                ArrayList<String> miniteChild_List = new ArrayList<>();
                for (int miniteIndex = 0; miniteIndex < 60; miniteIndex++) {
                    miniteChild_List.add(String.valueOf(miniteIndex));
                }

                minite_list.add(miniteChild_List);
            }

            hoursList.add(hours_list);
            minitsList.add(minite_list);
            return;
        } else {
            //第一天
            daysList.add(String.valueOf(currentDay));

            ArrayList<String> hours_list = new ArrayList<>();
            ArrayList<ArrayList<String>> minite_list = new ArrayList<>();
            for (int i = currentHour; i < 24; i++) {
                hours_list.add(String.valueOf(i));
                ArrayList<String> miniteChild_List = new ArrayList<>();
                // Only the starting hour is trimmed to begin at the start minute; every later hour
                // gets all 60 minutes.
                if (i == currentHour) {
                    for (int miniteIndex = currentMinite; miniteIndex < 60; miniteIndex++) {
                        miniteChild_List.add(String.valueOf(miniteIndex));
                    }

                    minite_list.add(miniteChild_List);
                } else {
                    for (int miniteIndex = 0; miniteIndex < 60; miniteIndex++) {
                        miniteChild_List.add(String.valueOf(miniteIndex));
                    }

                    minite_list.add(miniteChild_List);
                }
            }

            hoursList.add(hours_list);
            minitsList.add(minite_list);
        }

        // 86,400,000 ms fits in an int, so the product does not overflow before it is added to the
        // long.
        nextDayMillis = currentDayMillis + 24 * 60 * 60 * 1000;
        //第二天
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(new Date(nextDayMillis));
        int nextDay = cal2.get(Calendar.DAY_OF_MONTH);
        int nextHour = cal2.get(Calendar.HOUR_OF_DAY);
        int nextMinite = cal2.get(Calendar.MINUTE);
        daysList.add(String.valueOf(nextDay));

        ArrayList<String> hours_list = new ArrayList<>();
        ArrayList<ArrayList<String>> minite_list = new ArrayList<>();
        // The end hour and end minute are inclusive (<=), so the window's last instant, exactly 24
        // hours after the start, can be picked.
        for (int i = 0; i <= nextHour; i++) {
            hours_list.add(String.valueOf(i));
            ArrayList<String> miniteChild_List = new ArrayList<>();
            if (i == nextHour) {
                for (int miniteIndex = 0; miniteIndex <= nextMinite; miniteIndex++) {
                    miniteChild_List.add(String.valueOf(miniteIndex));
                }

                minite_list.add(miniteChild_List);
            } else {
                for (int miniteIndex = 0; miniteIndex < 60; miniteIndex++) {
                    miniteChild_List.add(String.valueOf(miniteIndex));
                }

                minite_list.add(miniteChild_List);
            }
        }

        hoursList.add(hours_list);
        minitsList.add(minite_list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_time:
                sendtype_check_layout.setVisibility(View.VISIBLE);
                send_time_layout.setVisibility(View.INVISIBLE);
                break;
            case R.id.publish_text:
                // Rejects a time that has already passed when Publish is tapped, because the
                // window's start can slip behind the clock while the screen stays open. A stamp of
                // 0, which is the fallback given to nullStrToStr, also falls below the clock and
                // shows the toast.
                if (Long.parseLong(TextUtils.nullStrToStr(DateUtils.dateToStamp(userCheckedTime), "0")) < System.currentTimeMillis()) {
                    showToast("提醒时间不能早于当前时间");
                    return;
                }

                // Type "1" marks a scheduled send that carries the picked time. An immediate send
                // uses "0" with an empty time.
                sendRemind(String.valueOf(1), userCheckedTime);
                break;
            case R.id.send_immediately_layout:
                sendRemind(String.valueOf(0), "");
                //立即返回
                break;
            // Rebuilding the lists here recomputes the window from the current clock every time
            // the picker opens.
            case R.id.delivery_time_layout:
                initTimeDate();
                showWheel();
                break;
        }
    }

    /**
     * Sets RESULT_OK with the three extras and finishes; the caller reads them under the PARAM_
     * keys.
     */
    private void sendRemind(String sendType, String remindTime) {
        Intent data = new Intent();
        data.putExtra(PARAM_REMIND_TIME, remindTime);
        data.putExtra(PARAM_SEND_TYPE, sendType);
        data.putExtra(PARAM_VIDEO_PATH, videoPath);
        setResult(RESULT_OK, data);

        finish();
    }

    private void showWheel() {
        final OptionsPickerView pickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The three indices address the parallel lists level by level, and options1
                // selects which base instant supplies the date.
                String days = daysList.get(options1);
                String hours = hoursList.get(options1).get(options2);
                String minites = minitsList.get(options1).get(options2).get(options3);

                if (options1 == 0) {
                    // The stored time keeps the wheel values unpadded, so hour 9 and minute 5 give
                    // "...9:5:00". The label instead pads both values through doFormat with the
                    // "00" pattern.
                    userCheckedTime = DateUtils.getDay(currentDayMillis) + " " + hours + ":" + minites + ":00";
                    send_time_text.setText(DateUtils.getMonth(currentDayMillis) + " " + TextUtils.doFormat(hours, "00") + ":" + TextUtils.doFormat(minites, "00"));
                } else {
                    userCheckedTime = DateUtils.getDay(nextDayMillis) + " " + hours + ":" + minites + ":00";
                    send_time_text.setText(DateUtils.getMonth(nextDayMillis) + " " + TextUtils.doFormat(hours, "00") + ":" + TextUtils.doFormat(minites, "00"));
                }

                // Shows the time row, from which the user either publishes or goes back through
                // cancel_time.
                sendtype_check_layout.setVisibility(View.INVISIBLE);
                send_time_layout.setVisibility(View.VISIBLE);
            }
        })
                .setText1Text("日")
                .setText2Text("时")
                .setText3Text("分")
                .setTitleText("")
                .build();

        // The lists were filled by initTimeDate in onClick just before this call.
        pickerView.setPicker(daysList, hoursList, minitsList);
        pickerView.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i("onPause  onPause  onPause  onPause");
        // The player follows the activity: it is paused when the activity leaves the foreground
        // and resumed when it returns.
        if (null != playerView) {
            playerView.pausePlayer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i("onResume  onResume  onResume  onResume");
        if (null != playerView) {
            playerView.resumePlayer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paused before being destroyed, then set to null so the null checks in onPause and
        // onResume skip it.
        if (null != playerView) {
            playerView.pausePlayer();
            playerView.destroyPlayer();
            playerView = null;
        }
    }
}
