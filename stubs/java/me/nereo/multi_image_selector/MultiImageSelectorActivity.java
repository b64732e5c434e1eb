// Stands in for me.nereo.multi_image_selector.MultiImageSelectorActivity (MultiImageSelector library): a plain
// picker over the device's images, listed by path, newest first; its views are built in code.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class MultiImageSelectorActivity extends Activity {

	/**
	 * This flag is never read in this stub, so no camera entry is offered, while the library's
	 * picker shows a camera item ahead of the images when it is true.
	 */
	public static final String EXTRA_SHOW_CAMERA = "show_camera";
	public static final String EXTRA_SELECT_COUNT = "max_select_count";
	public static final String EXTRA_SELECT_MODE = "select_count_mode";
	public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
	public static final String EXTRA_RESULT = "select_result";

	private final ArrayList<String> images = new ArrayList<String>();
	private ListView listView;
	private int maxCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
		final boolean single = getIntent().getIntExtra(EXTRA_SELECT_MODE, 1) == 0;
		loadImages();

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		listView = new ListView(this);
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		listView.setAdapter(new ArrayAdapter<String>(this, single ? android.R.layout.simple_list_item_1
				: android.R.layout.simple_list_item_multiple_choice, images));
		if (single) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ArrayList<String> result = new ArrayList<String>();
					result.add(images.get(position));
					finishWith(result);
				}
			});
		} else {
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			ArrayList<String> defaults = getIntent().getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
			if (defaults != null)
				for (String path : defaults)
					if (images.contains(path) && listView.getCheckedItemCount() < maxCount)
						listView.setItemChecked(images.indexOf(path), true);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (listView.getCheckedItemCount() > maxCount) {
						listView.setItemChecked(position, false);
						Toast.makeText(MultiImageSelectorActivity.this, "最多选择" + maxCount + "张图片",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			Button done = new Button(this);
			done.setText("完成");
			done.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> result = new ArrayList<String>();
					SparseBooleanArray checked = listView.getCheckedItemPositions();
					for (int i = 0; i < images.size(); i++)
						if (checked.get(i))
							result.add(images.get(i));
					if (!result.isEmpty())
						finishWith(result);
				}
			});
			root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		setContentView(root);
	}

	private void loadImages() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null)
			return;
		while (cursor.moveToNext())
			images.add(cursor.getString(0));
		cursor.close();
	}

	private void finishWith(ArrayList<String> result) {
		setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, result));
		finish();
	}
}
