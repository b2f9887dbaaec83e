package com.vise.bledemo.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date dialog with wheels for year, month and day, plus hour and minute after
 * showSpecificTime(true). The choice is kept between startDate and endDate, which may be whole
 * "yyyy-MM-dd HH:mm:ss,temp" records (only the leading time counts) or null for no bound. OK
 * passes "yyyy-MM-dd" (or "yyyy-MM-dd HH:mm") and the code given to show to the handler.
 */
public class CustomDatePicker {
    public interface ResultHandler {
        void handle(String time, int code);
    }

    private final Calendar start;
    private final Calendar end;
    private final Calendar selected = Calendar.getInstance();
    private final AlertDialog dialog;
    private final NumberPicker year, month, day, hour, minute;
    private boolean specificTime = true;
    private boolean loop = true;
    private int code;

    public CustomDatePicker(Context context, final ResultHandler handler, String startDate, String endDate) {
        start = parse(startDate);
        end = parse(endDate);
        LinearLayout wheels = new LinearLayout(context);
        year = addWheel(wheels);
        month = addWheel(wheels);
        day = addWheel(wheels);
        hour = addWheel(wheels);
        minute = addWheel(wheels);
        dialog = new AlertDialog.Builder(context)
                .setView(wheels)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        String pattern = specificTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
                        handler.handle(new SimpleDateFormat(pattern).format(selected.getTime()), code);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private NumberPicker addWheel(LinearLayout wheels) {
        NumberPicker wheel = new NumberPicker(wheels.getContext());
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                readWheels();
                updateWheels();
            }
        });
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /**
     * Reads a date from the leading "yyyy-MM-dd HH:mm" or "yyyy-MM-dd" of text; null when there is
     * none.
     */
    private static Calendar parse(String text) {
        if (text == null) return null;
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new SimpleDateFormat(pattern).parse(text));
                return calendar;
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    /**
     * Opens the dialog at time ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm"), moved inside the bounds.
     */
    public void show(String time, int code) {
        this.code = code;
        Calendar calendar = parse(time);
        selected.setTimeInMillis(calendar != null ? calendar.getTimeInMillis() : System.currentTimeMillis());
        updateWheels();
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void showSpecificTime(boolean show) {
        specificTime = show;
        hour.setVisibility(show ? View.VISIBLE : View.GONE);
        minute.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setIsLoop(boolean isLoop) {
        loop = isLoop;
        updateWheels();
    }

    /**
     * Day is kept within the chosen month, so Jan 31 moved to February becomes Feb 28/29.
     */
    private void readWheels() {
        selected.set(year.getValue(), month.getValue() - 1, 1, hour.getValue(), minute.getValue());
        selected.set(Calendar.DAY_OF_MONTH, Math.min(day.getValue(), selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    /**
     * Clamps the selection into the bounds, then gives each wheel the range allowed by the fields
     * above it: e.g. in the start year, months before the start month are not offered.
     */
    private void updateWheels() {
        if (start != null && selected.before(start)) selected.setTimeInMillis(start.getTimeInMillis());
        if (end != null && selected.after(end)) selected.setTimeInMillis(end.getTimeInMillis());
        boolean atStart = start != null;
        boolean atEnd = end != null;
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
        NumberPicker[] wheels = {year, month, day, hour, minute};
        for (int i = 0; i < fields.length; i++) {
            // Months are 0-based in Calendar and 1-based on the wheel.
            int offset = fields[i] == Calendar.MONTH ? 1 : 0;
            int min = atStart ? start.get(fields[i]) : selected.getActualMinimum(fields[i]);
            int max = atEnd ? end.get(fields[i]) : selected.getActualMaximum(fields[i]);
            if (fields[i] == Calendar.YEAR) {
                if (!atStart) min = 1970;
                if (!atEnd) max = 2099;
            }
            int value = selected.get(fields[i]);
            wheels[i].setMinValue(min + offset);
            wheels[i].setMaxValue(max + offset);
            wheels[i].setValue(value + offset);
            wheels[i].setWrapSelectorWheel(loop);
            atStart = atStart && value == start.get(fields[i]);
            atEnd = atEnd && value == end.get(fields[i]);
        }
    }
}
