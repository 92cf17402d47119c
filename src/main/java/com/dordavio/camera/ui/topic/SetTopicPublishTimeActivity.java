/*
 * Lets the user pick a date and a time of day and hands them back to the caller as a timestamp. On
 * start, both texts show the current moment, and the picker data is built once. That data is 50
 * years counted down from the current year, each with twelve months and their days, plus 24 hours
 * each with 60 minutes. Tapping either text opens a wheel picker over those nested lists and
 * writes the formatted choice back into the text. The confirm button joins the two texts, converts
 * them through DateUtils.dateToStamp and finishes with the value under PARAM_TIME.
 */
package com.dordavio.camera.ui.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.view.wheel.OptionsPickerView;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SetTopicPublishTimeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key for the chosen time, sent back as the decimal string of the number that
     * DateUtils.dateToStamp returns.
     */
    public static final String PARAM_TIME = "time";
    private TextView date_text, time_text;
    /**
     * yearList, monthList and dayList are parallel: index i in each belongs to the same year, and
     * day lists nest by month index, so the picker's three positions index straight through them.
     */
    private ArrayList<String> yearList = new ArrayList<>();
    private ArrayList<ArrayList<String>> monthList = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> dayList = new ArrayList<>();
    private ArrayList<String> hourList = new ArrayList<>();
    /**
     * One minute list per hour, all built the same way, because the picker's second column needs a
     * list for each first-column entry.
     */
    private ArrayList<ArrayList<String>> minitsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_topic_publish_time);
        initView();
        initDate();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        TextView title_right_text = (TextView) findViewById(R.id.title_right_text);
        title_right_text.setText("确定");
        title_right_text.setVisibility(View.VISIBLE);
        title_right_text.getPaint().setFakeBoldText(true);
        title_right_text.setOnClickListener(this);
        date_text = (TextView) findViewById(R.id.date_text);
        time_text = (TextView) findViewById(R.id.time_text);
        date_text.setOnClickListener(this);
        time_text.setOnClickListener(this);
        // 默认当前时间
        date_text.setText(DateUtils.getDay(System.currentTimeMillis()));
        time_text.setText(DateUtils.getHour(System.currentTimeMillis()));
    }

    private void initDate(){
        /**
         * 创建年数据
         * 默认从当前年开始，向上数50年
         */
        long currentTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(currentTime));
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        // Years run downward: i = 0 is the current year and i = 49 is 49 years earlier, so picker
        // position 0 is the current year.
        for (int i=0; i<50; i++){
            ArrayList<String> yearMonths = new ArrayList<>();
            ArrayList<ArrayList<String>> yearDays = new ArrayList<>();
            for (int j=1; j<=12; j++){
                yearMonths.add(String.valueOf(j));
                ArrayList<String> monthDays = new ArrayList<>();
                // The day count comes from DateUtils.getMonthLastDay for that year and month, and
                // the list holds 1 up to that count.
                int dayTotalNum = DateUtils.getMonthLastDay(year - i, j);
                for (int dayOfMonth=1; dayOfMonth<=dayTotalNum; dayOfMonth++){
                    monthDays.add(String.valueOf(dayOfMonth));
                }
                yearDays.add(monthDays);
            }
            yearList.add(String.valueOf(year - i));
            monthList.add(yearMonths);
            dayList.add(yearDays);
        }

        /**
         * 创建时间数据
         */
        for (int j=0; j<24; j++){
            ArrayList<String> minites = new ArrayList<>();
            for (int k=0; k<60; k++){
                String minite = String.valueOf(k);
                // Minutes are stored already passed through doFormat with "00", while hours stay
                // plain numbers and are formatted only when shown.
                minites.add(String.valueOf(TextUtils.doFormat(minite, "00")));
            }
            hourList.add(String.valueOf(j));
            minitsList.add(minites);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.date_text:
                // The close icon marks the field while its picker is open; the select callback
                // swaps the open icon back in.
                date_text.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.topic_reply_close_icon), null);
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        date_text.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.topic_reply_open_icon), null);
                        // options1 picks the year, then option2 and options3 index into that
                        // year's own month and day lists, e.g. (0, 1, 27) reads the current year,
                        // month "2", day "28".
                        String year = yearList.get(options1);
                        String month = monthList.get(options1).get(option2);
                        String day = dayList.get(options1).get(option2).get(options3);
                        date_text.setText(TextUtils.doFormat(year, "00") + "-" + TextUtils.doFormat(month, "00") + "-" + TextUtils.doFormat(day, "00"));
                    }
                }).setText1Text("年").setText2Text("月").setText3Text("日").setTitleText("时间选择").build();
                pvOptions.setPicker(yearList, monthList, dayList);//三级选择器
                pvOptions.show();
                break;
            case R.id.time_text:
                time_text.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.topic_reply_close_icon), null);
                OptionsPickerView pickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是两个级别的选中位置
                        time_text.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.topic_reply_open_icon), null);
                        // Only two columns are used, so options3 is ignored; (9, 5) reads hour "9"
                        // and the sixth minute entry.
                        String hour = hourList.get(options1);
                        String minite = minitsList.get(options1).get(options2);
                        time_text.setText(TextUtils.doFormat(hour, "00") + ":" + TextUtils.doFormat(minite, "00"));
                    }
                }).setText1Text("时").setText2Text("分").setTitleText("时间选择").build();
                pickerView.setPicker(hourList, minitsList);
                pickerView.show();
                break;
            case R.id.title_right_text:
                Intent data = new Intent();
                // Joins the texts as "date time:00", e.g. a time text of 09:30 contributes
                // "09:30:00", so seconds are always zero.
                String dateStr = (date_text.getText()+" ") + (time_text.getText() + ":00");
                try {
                    // Any failure to convert or parse lands in the catch; the early return keeps
                    // the success path from reaching the second setResult.
                    long time = Long.parseLong(DateUtils.dateToStamp(dateStr));
                    data.putExtra(PARAM_TIME, String.valueOf(time));
                    setResult(RESULT_OK, data);
                    finish();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // After a failed conversion the caller still gets RESULT_OK, but with no
                // PARAM_TIME extra.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
