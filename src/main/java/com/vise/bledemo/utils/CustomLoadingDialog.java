/*
 * Shows a centered, untitled loading popup whose text setLoadText replaces, with a fixed size and
 * no background dimming.
 */
package com.vise.bledemo.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.vise.bledemo.R;

public class CustomLoadingDialog extends Dialog {
    private LayoutInflater inflater;
    private TextView loadtext;
    private Context mContext;
    private WindowManager.LayoutParams lp;

    public CustomLoadingDialog(Context context) {
        super(context);
        mContext = context;
        // Must come before setContentView, since Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_loading, null);
        loadtext = layout.findViewById(R.id.loading_text);
        setContentView(layout);
        lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // 0 leaves the screen behind the dialog undimmed.
        lp.dimAmount = 0f;
        lp.alpha = 1f;//透明度   0--1   透明--不透明
        // Fixed pixel size of 450 by 300, not scaled by screen density.
        lp.width = 450;
        lp.height = 300;
        getWindow().setAttributes(lp);
    }

    public void setLoadText(String loadcontent) {
        loadtext.setText(loadcontent);
    }

}
