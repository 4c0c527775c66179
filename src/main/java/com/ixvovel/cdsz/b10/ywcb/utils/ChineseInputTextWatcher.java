package com.ixvovel.cdsz.b10.ywcb.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an edit box at most maxLength characters (a Chinese character counts as one), cutting what
 * the input method adds beyond it.
 */
public class ChineseInputTextWatcher implements TextWatcher {

	private EditText editText;
	private int maxLength;

	public ChineseInputTextWatcher(EditText editText, int maxLength) {
		this.editText = editText;
		this.maxLength = maxLength;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > maxLength) {
			s.delete(maxLength, s.length());
			editText.setSelection(s.length());
		}
	}
}
