/*
 * Lets the user pick a date and a 24-hour time and returns the choice to the caller. The start
 * value comes from the dateTime extra in seconds. A single Calendar holds the choice: getDateTime
 * seeds it, the date and time listeners change it, and tapping the confirm text reads it. The
 * result carries a formatted string under SDateTime and epoch seconds under second, while the
 * cancel text finishes without a result.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimePickerActivity extends ICCActivity implements View.OnClickListener, DatePicker.OnDateChangedListener,
        TimePicker.OnTimeChangedListener {
    /**
     * Uses the default locale and time zone; its output is what goes into the SDateTime extra.
     */
    private final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
    private TextView lisText, titleText, backText;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private Calendar calendar;
    private int year, month, day, hour, minute;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_time_picker);
        init();
    }

    private void init() {
        initParameter();
        initView();
        setView();
    }

    private void initParameter() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        calendar = Calendar.getInstance();
        getDateTime(intent);
    }

    private void getDateTime(Intent intent) {
        // The extra is in seconds, so it is scaled to milliseconds, e.g. 90 becomes 90000; a
        // missing extra reads as 0.
        Long dateTime = intent.getLongExtra("dateTime", 0) * 1000;
        // For 0 the calendar keeps the current day, with hour and minute set to 0.
        if (0 == dateTime) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
        } else {
            calendar.setTimeInMillis(dateTime);
        }
        year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, the same base that DatePicker.init expects, so no shift is
        // needed.
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
    }

    private void initView() {
        backText = (TextView) findViewById(R.id.tvLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
        lisText = (TextView) findViewById(R.id.tvRight);
        datePicker = (DatePicker) findViewById(R.id.datePicker);
        timePicker = (TimePicker) findViewById(R.id.timePicker);
    }

    private void setView() {
        backText.setText("取消");
        titleText.setText(title);
        lisText.setText("确定");
        backText.setOnClickListener(this);
        lisText.setOnClickListener(this);
        datePicker.init(year, month, day, this);
        // Hours show as 0–23, matching the HOUR_OF_DAY values read from the calendar.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        timePicker.setOnTimeChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRight:
                Intent intent = new Intent();
                intent.putExtra("SDateTime", dateTimeFormat.format(calendar.getTime()));
                // Integer division drops the milliseconds, e.g. 90500 ms gives 90, which is the
                // seconds unit getDateTime reads.
                intent.putExtra("second", calendar.getTimeInMillis() / 1000);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tvLeft:
                // Finishing without setResult leaves the caller's result as RESULT_CANCELED.
                finish();
                break;
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Changes only year, month and day, so the hour and minute already chosen stay.
        calendar.set(year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        // Makes the calendar recompute its time now; the returned value is not used.
        calendar.getTimeInMillis();
    }
}
