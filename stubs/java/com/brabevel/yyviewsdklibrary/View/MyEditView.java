// Stand-in for the maker's view library: a search box reporting its text, written from this app's callers.
package com.brabevel.yyviewsdklibrary.View;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.xjctoolbox.R;

public class MyEditView extends LinearLayout {
    private EditText mEdit;

    public interface OnTextChangeListener {
        void change(String s);

        void onclick(String s);
    }

    public MyEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.yy_edit_view, this, true);
        mEdit = findViewById(R.id.yy_edit);
    }

    public void setOnTextChangeListener(final OnTextChangeListener listener) {
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.change(s.toString());
            }
        });
        // The keyboard's search key.
        mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                listener.onclick(v.getText().toString());
                return true;
            }
        });
    }
}
