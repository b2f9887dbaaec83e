/*
 * Screen for the automatic settings: three text values, a set of check boxes and an on/off switch.
 * Values come in under "isNewCmd", "boxArray" and "editArray", and they fill the views only when
 * isNewCmd is true. The gather, storage and broadcast boxes are kept in step, so boxArray stores
 * one flag for all three, followed by the clear and automatic flags. On save the fields are
 * checked and, if valid, sent back under the same three keys.
 */
package com.vise.bledemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.vise.bledemo.R;
import com.vise.bledemo.appBase.AppBaseActivity;
import com.vise.bledemo.utils.iconTextView;
import com.vise.bledemo.setting.contxt;

/**
 * Edits the automatic settings and returns them to the caller with result code fromautomatic
 * (save) or 1 (back).
 */
public class AutomaticActivity extends AppBaseActivity {

    private EditText gather_Edit = null;
    private EditText storage_Edit = null;
    private EditText broadcast_Edit = null;
    private CheckBox gather_checkbox = null;
    private CheckBox storage_checkbox = null;
    private CheckBox broadcast_checkbox = null;
    private CheckBox clear_checkbox = null;
    private CheckBox automatic_checkbox = null;
    private Button save = null;
    /**
     * Switch state; it also decides whether the incoming arrays are loaded and shown.
     */
    private boolean bool = false;
    /**
     * Index 0 holds the shared state of the three linked boxes, 1 the clear box and 2 the
     * automatic box.
     */
    private boolean[] booleans = new boolean[3];
    /**
     * Texts of the gather, storage and broadcast fields, in that order.
     */
    private String[] strings = new String[3];
    private Switch Isswitch = null;
    private TextView title = null;
    private iconTextView left = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.app_automatic_activity);
        BundleiVal();
        init();
    }


    private void init() {

        title = findViewById(R.id.app_items_textView_title);
        title.setText(getString(R.string.Automatic));
        left = findViewById(R.id.app_items_imageButton_left);
        left.setOnClickListener(OnClicklistener);
        gather_Edit = findViewById(R.id.gather_Edit);
        storage_Edit = findViewById(R.id.storage_Edit);
        broadcast_Edit = findViewById(R.id.broadcast_Edit);
        save = findViewById(R.id.save);
        save.setOnClickListener(OnClicklistener);
        gather_checkbox = findViewById(R.id.gather_checkbox);
        storage_checkbox = findViewById(R.id.storage_checkbox);
        broadcast_checkbox = findViewById(R.id.broadcast_checkbox);
        clear_checkbox = findViewById(R.id.clear_checkbox);
        automatic_checkbox = findViewById(R.id.automatic_checkbox);
        Isswitch = findViewById(R.id.Isswitch);
        Isswitch.setChecked(bool);
        // The switch only updates bool; toggling it neither refills nor clears the fields.
        Isswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bool = isChecked;
            }
        });
        // All three linked boxes restore from booleans[0]. The listeners are attached afterwards,
        // so restoring does not trigger the syncing handler.
        if (bool) {
            gather_Edit.setText(strings[0]);
            storage_Edit.setText(strings[1]);
            broadcast_Edit.setText(strings[2]);
            gather_checkbox.setChecked(booleans[0]);
            storage_checkbox.setChecked(booleans[0]);
            broadcast_checkbox.setChecked(booleans[0]);
            clear_checkbox.setChecked(booleans[1]);
            automatic_checkbox.setChecked(booleans[2]);
        }
        gather_checkbox.setOnCheckedChangeListener(Oncheckedlinstener);
        storage_checkbox.setOnCheckedChangeListener(Oncheckedlinstener);
        broadcast_checkbox.setOnCheckedChangeListener(Oncheckedlinstener);

    }

    private CompoundButton.OnCheckedChangeListener Oncheckedlinstener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            linstenerOnchecked(buttonView, isChecked);
        }
    };

    private void linstenerOnchecked(CompoundButton buttonView, boolean isChecked) {

        // Checking any one of the three boxes sets all three. Calling setChecked on a box already
        // in that state makes no callback, so the chain stops after one pass instead of recursing.
        switch (buttonView.getId()) {
            case R.id.gather_checkbox:
            case R.id.storage_checkbox:
            case R.id.broadcast_checkbox:
                gather_checkbox.setChecked(isChecked);
                storage_checkbox.setChecked(isChecked);
                broadcast_checkbox.setChecked(isChecked);
                break;

            default:
                break;
        }

    }


    /**
     * 加载局部变量内容(Bundle的内容)
     */
    private void BundleiVal() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("isNewCmd"))
                bool = bundle.getBoolean("isNewCmd");

            // The arrays are replaced only when isNewCmd is true; otherwise the length-3 defaults
            // (false flags, null texts) stay.
            if (bool) {
                booleans = bundle.getBooleanArray("boxArray");
                strings = bundle.getStringArray("editArray");
            }
        }

    }

    private View.OnClickListener OnClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AutoClick(v);
        }

    };

    private void AutoClick(View v) {
        switch (v.getId()) {
            case R.id.app_items_imageButton_left:
                // Result code 1 returns without data; fromautomatic below carries the edited
                // settings.
                setResult(1, null);
                finish();
                break;
            case R.id.save:
                if (isVerification()){
                    setResult(contxt.BundleVal.fromautomatic, AutfinishIntent());
                    finish();
                }else {
                    showTitleDlg(getString(R.string.test_title));
                }
                break;

            default:
                break;
        }

    }

    /**
     * Valid only if every checked box among gather, storage and broadcast has non-empty text and
     * gather and storage are in the same state. For example, gather checked with an empty gather
     * field returns false, and save shows the test_title dialog instead of finishing.
     */
    private boolean isVerification() {
        return !(gather_checkbox != null && gather_checkbox.isChecked() && (gather_Edit.getText().toString().equals("") || gather_Edit.getText().toString() == null))
                && !(storage_checkbox != null && storage_checkbox.isChecked() && (storage_Edit.getText().toString().equals("") || storage_Edit.getText().toString() == null))
                && storage_checkbox.isChecked() == gather_checkbox.isChecked()
                && !(broadcast_checkbox != null && broadcast_checkbox.isChecked() && (broadcast_Edit.getText().toString().equals("") || broadcast_Edit.getText().toString() == null))
                ;

    }

    /**
     * Builds the data for setResult, targeted at MainActivity, with the current texts, flags and
     * switch state under the keys that BundleiVal reads.
     */
    private Intent AutfinishIntent() {
        Intent intent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArray("editArray", getStrings());
        bundle.putBooleanArray("boxArray", getBooleans());
        bundle.putBoolean("isNewCmd", bool);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Refreshes the flags in place from the views. Storage and broadcast are not read, since the
     * linked boxes share gather's state.
     */
    private boolean[] getBooleans() {
        if (gather_checkbox != null)
            booleans[0] = gather_checkbox.isChecked();
        if (clear_checkbox != null)
            booleans[1] = clear_checkbox.isChecked();
        if (automatic_checkbox != null)
            booleans[2] = automatic_checkbox.isChecked();

        return booleans;
    }

    /**
     * Copies the current field texts into the same array in place, in gather, storage, broadcast
     * order.
     */
    private String[] getStrings() {
        if (gather_Edit != null)
            strings[0] = gather_Edit.getText().toString();
        if (storage_Edit != null)
            strings[1] = storage_Edit.getText().toString();
        if (broadcast_Edit != null)
            strings[2] = broadcast_Edit.getText().toString();

        return strings;
    }
}
