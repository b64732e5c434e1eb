/*
 * Shows each competition stage's name in the shared picker and reports the settled index through
 * its own listener type. Names are added in list order, so the index points straight into the list
 * given to setData.
 */
package com.renvovia.jxzx.util;

import android.content.Context;
import android.util.AttributeSet;

import com.renvovia.jxzx.node.StagesNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A scroll picker over competition stages, showing each stage's name (see TextPickerView).
 */
public class PickerViewStages extends TextPickerView {
	private onSelectListener2 mSelectListener;

	public PickerViewStages(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(List<StagesNode.StagesInfo> datas) {
		List<String> names = new ArrayList<String>();
		// A null list throws here; an empty one leaves the picker empty, and an empty picker never
		// reports a selection.
		for (StagesNode.StagesInfo info : datas) {
			names.add(info.name);
		}
		setItems(names);
	}

	public void setOnSelectListener2(onSelectListener2 listener) {
		mSelectListener = listener;
	}

	@Override
	void onSelect(int position) {
		if (mSelectListener != null) {
			mSelectListener.onSelect(position);
		}
	}

	public interface onSelectListener2 {
		void onSelect(int position);
	}
}
