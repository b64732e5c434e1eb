/*
 * Feeds a list of strings to the shared picker and passes each settled selection index to the one
 * listener set with setOnSelectListener; with no listener set, selections are dropped.
 */
package com.renvovia.jxzx.util;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * A scroll picker over a list of strings (see TextPickerView).
 */
public class PickerViewGender extends TextPickerView {
	private onSelectListener mSelectListener;

	public PickerViewGender(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each call moves the selection back to the middle item, since setItems resets it.
	 */
	public void setData(List<String> datas) {
		setItems(datas);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	@Override
	void onSelect(int position) {
		if (mSelectListener != null) {
			mSelectListener.onSelect(position);
		}
	}

	public interface onSelectListener {
		void onSelect(int position);
	}
}
