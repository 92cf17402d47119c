/*
 * Edits a couple's love date and both birthdays, then either saves them or removes the binding.
 * Incoming timestamps are shown as text, and each field opens an options picker built from three
 * parallel lists filled by initDate, covering the current year and the 69 years before it up to
 * today. setSureTextStatus enables the save button while any field has text. Saving sends a
 * SetCoupleRequest and returns the field texts as extras; unbinding asks for confirmation, calls
 * the unbind endpoint and marks the shared login model as unbound.
 */
package com.dordavio.camera.ui.diary;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.app.APPConfigs;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.net.request.diary.SetCoupleRequest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.TipsDialog;
import com.dordavio.camera.ui.view.wheel.OptionsPickerView;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.TextUtils;
import com.dordavio.camera.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 修改绑定信息
 */
public class UpdateBindInfosActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys under which saveCouple returns the three date strings as shown in the fields.
     */
    public static final String PARAM_LOVE_DATE = "love_date";
    public static final String PARAM_SELF_BIRTHDAY = "self_birthday";
    public static final String PARAM_OTHER_BIRTHDAY = "other_birthday";

    //年数据
    private ArrayList<String> yearList = new ArrayList<>();
    //月数据
    private ArrayList<ArrayList<String>> monthList = new ArrayList<>();
    //日数据
    private ArrayList<ArrayList<ArrayList<String>>> dayList = new ArrayList<>();

    private TextView unbind_text;
    private TextView sure_text;
    private TextView love_date;
    private TextView self_birthday;
    private TextView other_birthday;
    /**
     * Original color state of the save button, kept so setSureTextStatus can restore it after
     * graying the button out.
     */
    private ColorStateList sureTextColors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_bind_infos);
        initView();
        initDate();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        love_date = findViewById(R.id.love_date);
        self_birthday = findViewById(R.id.self_birthday);
        other_birthday = findViewById(R.id.other_birthday);
        sure_text = findViewById(R.id.sure_text);
        sureTextColors = sure_text.getTextColors();
        unbind_text = findViewById(R.id.unbind_text);
        love_date.setOnClickListener(this);
        self_birthday.setOnClickListener(this);
        other_birthday.setOnClickListener(this);
        sure_text.setOnClickListener(this);
        unbind_text.setOnClickListener(this);

        Intent intent = getIntent();
        // A value of zero or below, including a missing extra, counts as unset and leaves the
        // field empty.
        long loveDateStamp = intent.getLongExtra("lover_day", 0);
        long selfBirthday = intent.getLongExtra("my_birthday", 0);
        long otherBirthday = intent.getLongExtra("other_birthday", 0);
        if (loveDateStamp > 0) {
            love_date.setText(DateUtils.getDay2(loveDateStamp));
        } else {
            love_date.setText("");
        }
        if (selfBirthday > 0) {
            self_birthday.setText(DateUtils.getDay2(selfBirthday));
        } else {
            self_birthday.setText("");
        }
        if (otherBirthday > 0) {
            other_birthday.setText(DateUtils.getDay2(otherBirthday));
        } else {
            other_birthday.setText("");
        }
        // Runs after the fields are filled so the save button reflects the incoming dates.
        setSureTextStatus();
    }

    /**
     * Builds parallel lists where yearList index i pairs with monthList.get(i) and
     * dayList.get(i).get(j), which the picker needs. The current year only gets months up to now
     * and the current month only days up to today; with current month 3 and day 15 it gets months
     * 1 to 3 and days 1 to 15 in month 3.
     */
    private void initDate() {
        long time = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DATE);
        yearList.add(String.valueOf(currentYear));
        ArrayList<String> currentMonthList = new ArrayList<>();
        ArrayList<ArrayList<String>> currentDayList = new ArrayList<>();
        for (int i = 1; i < currentMonth; i++) {
            currentMonthList.add(String.valueOf(i));
            ArrayList<String> iDayList = new ArrayList<>();
            int length = DateUtils.getMonthLastDay(currentYear, i);
            for (int j = 1; j <= length; j++) {
                iDayList.add(String.valueOf(j));
            }
            currentDayList.add(iDayList);
        }
        ArrayList<String> currentCurrentMonthDayList = new ArrayList<>();
        for (int i = 1; i <= currentDay; i++) {
            currentCurrentMonthDayList.add(String.valueOf(i));
        }
        currentDayList.add(currentCurrentMonthDayList);
        currentMonthList.add(String.valueOf(currentMonth));
        monthList.add(currentMonthList);
        dayList.add(currentDayList);
        // Adds the 69 earlier years with all 12 months each; inserting at index 0 puts the oldest
        // year first, so the current year stays at the last index, 69.
        for (int i = 1; i < 70; i++) {
            ArrayList<String> iMonthList = new ArrayList<>();
            ArrayList<ArrayList<String>> iDayList = new ArrayList<>();
            for (int j = 1; j <= 12; j++) {
                iMonthList.add(String.valueOf(j));
                ArrayList<String> iDayListInfo = new ArrayList<>();
                int length = DateUtils.getMonthLastDay(currentYear - i, j);
                for (int k = 1; k <= length; k++) {
                    iDayListInfo.add(String.valueOf(k));
                }
                iDayList.add(iDayListInfo);
            }
            yearList.add(0, String.valueOf(currentYear - i));
            monthList.add(0, iMonthList);
            dayList.add(0, iDayList);
        }
    }

    private void setSureTextStatus() {
        // Restores the original colors first so a gray set by an earlier empty state does not
        // persist once a date is filled.
        sure_text.setTextColor(sureTextColors);
        // Enabled if any of the three fields is non-blank; only when all are blank is it disabled
        // and grayed.
        if (!love_date.getText().toString().trim().isEmpty()) {
            sure_text.setEnabled(true);
        } else if (!self_birthday.getText().toString().trim().isEmpty()) {
            sure_text.setEnabled(true);
        } else if (!other_birthday.getText().toString().trim().isEmpty()) {
            sure_text.setEnabled(true);
        } else {
            sure_text.setEnabled(false);
            sure_text.setTextColor(Color.parseColor("#C1C1C1"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.love_date:
                showWheelView(love_date);
                break;
            case R.id.self_birthday:
                showWheelView(self_birthday);
                break;
            case R.id.other_birthday:
                showWheelView(other_birthday);
                break;
            case R.id.sure_text:
                saveCouple();
                break;
            case R.id.unbind_text:
                // Unbinding happens only after the right-hand button of the confirmation dialog;
                // the left button just closes it.
                new TipsDialog(this, "", "确定要解除绑定关系吗", "取消", "确定", new TipsDialog.TipsBtnClickCallBack() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        unbindCouple();
                    }
                }).show();
                break;
        }
    }

    private void unbindCouple() {
        Request request = new Request("/user/unbinding/couple");
        dispatchNetWork(request, new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // Network callbacks hop to the UI thread before touching shared state, showing a
                // toast or finishing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Updates the app-wide login model so other screens see the unbound
                        // status.
                        APPConfigs.Variables.loginModel.bindingstatus = APPConfigs.Constants.UNBIND;
                        ToastUtil.showShortToast("解除绑定成功");
                        finish();
                    }
                });
            }

            @Override
            public void onFail(int code, String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShortToast("解除绑定出错");
                    }
                });
            }
        });
    }

    //弹出时间选择器
    private void showWheelView(final TextView textView) {
        // The selected indexes map through the parallel lists into year, month and day strings,
        // each passed through TextUtils.doFormat with "00" and joined with dashes, then the save
        // button state is refreshed.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String yearText = yearList.get(options1);
                String monthText = monthList.get(options1).get(option2);
                String dayText = dayList.get(options1).get(option2).get(options3);
                textView.setText(TextUtils.doFormat(yearText, "00") + "-"
                        + TextUtils.doFormat(monthText, "00") + "-"
                        + TextUtils.doFormat(dayText, "00"));
                setSureTextStatus();
            }
        })
                .setText1Text("年")
                .setText2Text("月")
                .setText3Text("日")
                .setTitleText("时间选择").build();
        pvOptions.setPicker(yearList, monthList, dayList);
        // Preselects the last year, its last month and that month's last day, which initDate made
        // the current date.
        pvOptions.setSelectOptions(yearList.size() - 1, monthList.get(yearList.size() - 1).size() - 1, dayList.get(yearList.size() - 1).get(monthList.get(yearList.size() - 1).size() - 1).size() - 1);
        pvOptions.show();
    }

    private void saveCouple() {
        // Each field's text is converted by DateUtils.dateToStampDay, with "0" given to
        // nullStrToStr as the replacement value.
        SetCoupleRequest coupleRequest = new SetCoupleRequest(TextUtils.nullStrToStr(DateUtils.dateToStampDay(love_date.getText().toString()), "0"),
                TextUtils.nullStrToStr(DateUtils.dateToStampDay(self_birthday.getText().toString()), "0"),
                TextUtils.nullStrToStr(DateUtils.dateToStampDay(other_birthday.getText().toString()), "0"));
        dispatchNetWork(coupleRequest, new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // The caller gets the displayed date strings, not the stamps that were sent.
                Intent intent = new Intent();
                intent.putExtra(PARAM_LOVE_DATE, love_date.getText().toString());
                intent.putExtra(PARAM_SELF_BIRTHDAY, self_birthday.getText().toString());
                intent.putExtra(PARAM_OTHER_BIRTHDAY, other_birthday.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFail(int code, String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShortToast("保存出错");
                    }
                });
            }
        });
    }
}
