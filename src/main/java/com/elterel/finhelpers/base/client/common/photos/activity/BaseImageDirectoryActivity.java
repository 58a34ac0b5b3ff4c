/*
 * Builds its layout in code: a title bar with a confirm button sits above a frame that holds the
 * directory list and the image grid, only one of which is visible at a time. FindImageTask hands
 * the directories to the ImageCallback, which fills the list; tapping a directory swaps in the
 * grid of its images, and back returns to the list. The selected list is the shared state: it is
 * seeded from the incoming extra, toggled by grid taps, read by the cells for their checkboxes,
 * and copied into the result. In cut-out mode the confirm button and the checkboxes are hidden,
 * and a tap opens the crop screen instead.
 */
package com.elterel.finhelpers.base.client.common.photos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.base.BaseActivity;
import com.elterel.finhelpers.base.client.common.photos.adapter.DirectoryAdapter;
import com.elterel.finhelpers.base.client.common.photos.bean.DirectoryEntity;
import com.elterel.finhelpers.base.client.common.photos.bean.FindImageTask;
import com.elterel.finhelpers.base.client.common.photos.bean.ImageObject;
import com.elterel.finhelpers.base.client.common.photos.utils.ImageManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * Album picker: the image directories of the media store, then the images of one. Normally
 * several images are checked and "确定" returns them (RESULT_OK, extra PHOTO_SELECTLIST, a
 * DirectoryEntity; the images passed in under that extra start checked). With the extra
 * "photo_selectlist_cut_out" one tapped image goes to BaseCutImageActivity, and its result
 * code (2 once the crop is saved) is handed back.
 */
public class BaseImageDirectoryActivity extends BaseActivity {

	public static final String PHOTO_SELECTLIST = "photo_selectlist";
	public static final String CUT_OUT = "photo_selectlist_cut_out";
	/**
	 * Has the value 2, like BaseCutImageActivity.RESULT_CUT_OK, but is compared only against
	 * requestCode.
	 */
	private static final int REQ_CUT = 2;

	/**
	 * Receives the directory list from FindImageTask; onCreate implements it to fill the list
	 * view.
	 */
	public interface ImageCallback {
		void handleDirectoryResult(List<DirectoryEntity> result);
	}

	/**
	 * Images match by path through ImageObject.equals, so an image passed in and the same file
	 * from the media store count as one.
	 */
	private final List<ImageObject> selected = new ArrayList<ImageObject>();
	/**
	 * Holds the images of the open directory; ImageAdapter reads this list, so it is refilled in
	 * place and the adapter is then notified.
	 */
	private final List<ImageObject> images = new ArrayList<ImageObject>();
	private boolean cutOut;
	private ListView directoryList;
	private GridView imageGrid;
	private TextView title;
	private ImageAdapter imageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cutOut = getIntent().getBooleanExtra(CUT_OUT, false);
		// A missing extra, or one with a null list, simply starts with nothing selected.
		DirectoryEntity given = (DirectoryEntity) getIntent().getSerializableExtra(PHOTO_SELECTLIST);
		if (given != null && given.getList() != null) {
			selected.addAll(given.getList());
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		title = new TextView(this);
		title.setText("相册");
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setVisibility(cutOut ? View.GONE : View.VISIBLE);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DirectoryEntity result = new DirectoryEntity();
				// Uses a copy, so later changes to selected do not reach the returned entity.
				result.setList(new ArrayList<ImageObject>(selected));
				setResult(RESULT_OK, new Intent().putExtra(PHOTO_SELECTLIST, result));
				finish();
			}
		});
		bar.addView(ok);
		root.addView(bar);
		FrameLayout body = new FrameLayout(this);
		root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		directoryList = new ListView(this);
		body.addView(directoryList);
		imageGrid = new GridView(this);
		imageGrid.setNumColumns(3);
		imageGrid.setVisibility(View.GONE);
		imageAdapter = new ImageAdapter();
		imageGrid.setAdapter(imageAdapter);
		body.addView(imageGrid);
		setContentView(root);

		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions index images, the same list the adapter shows.
				ImageObject image = images.get(position);
				if (cutOut) {
					Intent cut = new Intent(BaseImageDirectoryActivity.this, BaseCutImageActivity.class);
					cut.putExtra(BaseCutImageActivity.CUT_RESOURCE, BaseCutImageActivity.CUT_FROM_ALBUM);
					cut.putExtra(BaseCutImageActivity.CUT_FROM_ALBUM_PATH, image.getPath());
					// The selection is left unchanged in this mode, and the outcome comes back
					// through onActivityResult.
					startActivityForResult(cut, REQ_CUT);
				} else if (!selected.remove(image)) {
					selected.add(image);
				}
				// Rebuilds the cells so the checkboxes follow selected.
				imageAdapter.notifyDataSetChanged();
			}
		});
		new FindImageTask(this, new ImageCallback() {
			@Override
			public void handleDirectoryResult(final List<DirectoryEntity> result) {
				directoryList.setAdapter(new DirectoryAdapter(BaseImageDirectoryActivity.this, result));
				directoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Indexes the same final list the adapter was built from.
						showImages(result.get(position));
					}
				});
			}
		}).execute();
	}

	private void showImages(DirectoryEntity directory) {
		// Replaces the contents rather than appending, so a second directory does not mix with the
		// first.
		images.clear();
		images.addAll(directory.getList());
		imageAdapter.notifyDataSetChanged();
		title.setText(directory.getName());
		directoryList.setVisibility(View.GONE);
		imageGrid.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// Back from the grid returns to the directory list instead of closing, and the selection
		// survives because selected is never cleared.
		if (imageGrid.getVisibility() == View.VISIBLE) {
			imageGrid.setVisibility(View.GONE);
			directoryList.setVisibility(View.VISIBLE);
			title.setText("相册");
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any crop result other than cancel (normally 2) closes this picker too, passing the code
		// and data through; a cancelled crop leaves the grid open for another pick.
		if (requestCode == REQ_CUT && resultCode != RESULT_CANCELED) {
			setResult(resultCode, data);
			finish();
		}
	}

	/**
	 * Builds a fresh cell on every call and ignores convertView, so each cell reflects selected as
	 * of the last notify.
	 */
	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Converts 110 dp to pixels, for example 330 px at density 3.0.
			int size = (int) (110 * getResources().getDisplayMetrics().density);
			FrameLayout cell = new FrameLayout(BaseImageDirectoryActivity.this);
			cell.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
			ImageView image = new ImageView(BaseImageDirectoryActivity.this);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(image);
			// Loads at 140 x 140 pixels whatever the cell size, with the camera drawable as both
			// placeholder and error image.
			ImageManager2.from(BaseImageDirectoryActivity.this).displayImage(image, images.get(position).getPath(),
					R.drawable.comm_attach_camera_default, 140, 140);
			if (!cutOut) {
				CheckBox check = new CheckBox(BaseImageDirectoryActivity.this);
				// The checkbox is neither clickable nor focusable, so taps reach the grid's item
				// listener, which does the toggling.
				check.setClickable(false);
				check.setFocusable(false);
				check.setChecked(selected.contains(images.get(position)));
				cell.addView(check);
			}
			return cell;
		}
	}
}
