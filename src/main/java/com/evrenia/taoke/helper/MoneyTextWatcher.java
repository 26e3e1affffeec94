/*
 * Restricts an EditText to money-style input as the user types, by rewriting the text from
 * onTextChanged.
 */
package com.evrenia.taoke.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class MoneyTextWatcher implements TextWatcher{

    private EditText editText;

    /**
     * Maximum digits allowed after the decimal point; setDigits changes it and returns this for
     * chaining.
     */
    private int digits = 2;

    public MoneyTextWatcher(EditText editText) {
        this.editText = editText;
    }
    public MoneyTextWatcher setDigits(int d){
        this.digits = d;
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // With digits = 2, "12.345" has 3 characters after the dot, so it is cut to "12.34";
        // setText re-enters this watcher with the shortened text, which then passes unchanged.
        if (s.toString().contains(".")) {
            if (s.length() - 1 - s.toString().indexOf(".") > digits) {
                s = s.toString()
                        .subSequence(0,
                                s.toString().indexOf(".") + digits+1);
                editText.setText(s);
                editText.setSelection(s.length());
            }
        }
        // A lone "." becomes "0." with the cursor after the dot.
        if (s.toString().trim().substring(0).equals(".")) {
            s = "0" + s;
            editText.setText(s);
            editText.setSelection(2);
        }

        // A leading zero may only be followed by a dot: "05" is reset to "0", while "0.5" is kept.
        if (s.toString().startsWith("0")
                && s.toString().trim().length() > 1

                ) {
            if (!s.toString().substring(1, 2).equals(".")) {
                editText.setText(s.subSequence(0, 1));
                editText.setSelection(1);
                return;
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
