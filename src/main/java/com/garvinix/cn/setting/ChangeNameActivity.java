/*
 * Lets the user edit a name of at most MAX_SIZE characters and returns it to the caller. The
 * starting text comes from the "name" intent extra. NameWatcher keeps an "n/10" counter and the
 * Save button's activated state in step with the input. Save returns the text under "new_name"
 * with result code 18, and only while it is activated. Clearing and truncating both detach the
 * watcher around setText, so their own edits do not trigger it.
 */
package com.garvinix.cn.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.garvinix.cn.R;
import com.garvinix.cn.util.BaseActivity;
import com.garvinix.cn.util.YoumenController;

public class ChangeNameActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mChangeNameExit;
    private TextView mChangeNameSave;
    private TextView mChangeNameNumber;
    private EditText mChangeNameInput;
    private ImageView mChangeNameClear;
    private NameWatcher mNameWatcher;
    /**
     * Counted with Editable.length(), so the limit is in UTF-16 chars.
     */
    private final int MAX_SIZE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(R.layout.activity_change_name);
        mChangeNameExit = findViewById(R.id.mChangeNameExit);
        mChangeNameSave = findViewById(R.id.mChangeNameSave);
        mChangeNameNumber = findViewById(R.id.mChangeNameNumber);
        mChangeNameInput = findViewById(R.id.mChangeNameInput);
        mChangeNameClear = findViewById(R.id.mChangeNameClear);
        mChangeNameExit.setOnClickListener(this);
        mChangeNameSave.setOnClickListener(this);
        mChangeNameClear.setOnClickListener(this);
        // The old name is set before the watcher is attached, so a pre-filled name leaves Save
        // inactive and the counter blank until the user edits.
        mChangeNameSave.setActivated(false);
        String oldName = getIntent().getStringExtra("name");
        if (oldName != null) {
            mChangeNameInput.setText(oldName);
        }
        mNameWatcher = new NameWatcher();
        mChangeNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        mChangeNameInput.addTextChangedListener(mNameWatcher);
        YoumenController.getInstance().getYoumenObject().add("source", "default").commit(this, "PageChangeName");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mChangeNameExit) {
            finish();
        } else if (v.getId() == R.id.mChangeNameSave) {
            // The activated state acts as the enable flag; taps on an inactive Save are ignored.
            if (mChangeNameSave.isActivated()) {
                Intent intent = new Intent();
                intent.putExtra("new_name", mChangeNameInput.getText().toString());
                setResult(18, intent);
                finish();
            }
        } else if (v.getId() == R.id.mChangeNameClear) {
            // With the watcher detached, afterTextChanged does not run, so Save and the counter
            // are reset by hand below.
            mChangeNameInput.removeTextChangedListener(mNameWatcher);
            mChangeNameInput.setText("");
            mChangeNameInput.addTextChangedListener(mNameWatcher);
            mChangeNameInput.setSelection(0);
            mChangeNameSave.setActivated(false);
            mChangeNameNumber.setText("");
        }
    }

    class NameWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: pasting 13 chars gives length 13 > 10, so the text is cut to its first 10,
            // the cursor goes to the end, the counter reads "10/10" and Save becomes active.
            if (s.length() > MAX_SIZE) {
                // Truncate without re-triggering this watcher
                mChangeNameNumber.setText(MAX_SIZE + "/" + MAX_SIZE);
                mChangeNameInput.removeTextChangedListener(mNameWatcher);
                mChangeNameInput.setText(s.toString().substring(0,MAX_SIZE));
                mChangeNameInput.addTextChangedListener(mNameWatcher);
                mChangeNameInput.setSelection(MAX_SIZE);
                mChangeNameSave.setActivated(true);
            } else {
                mChangeNameSave.setActivated(true);
                mChangeNameNumber.setText(s.length() + "/" + MAX_SIZE);
            }
            // Runs after either branch, so an empty field overrides the activation above: deleting
            // the last char leaves Save inactive and the counter blank.
            if (s.length() == 0) {
                mChangeNameSave.setActivated(false);
                mChangeNameNumber.setText("");
            }
        }
    }
}
