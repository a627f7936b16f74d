package cn.com.i90s.android.mine;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher with empty bodies: subclasses override only what they need (usually afterTextChanged).
 */
public class MyTextWatcher implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
