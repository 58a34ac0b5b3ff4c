/*
 * Lets the user browse external storage and pick one file, which is returned to the caller with
 * RESULT_OK as a FileModel extra under EXTRA_FILE_MODEL. The first listing is read on a worker
 * thread, and a handler then builds the list view on the main thread. Later navigation, by tapping
 * a folder or pressing back, reloads on the main thread. One list instance, currentLoadFileList,
 * is shared with the adapter and refilled in place, so each reload needs only
 * notifyDataSetChanged. currentRootFile holds the directory being shown.
 */
package com.elterel.finhelpers.base.client.common.filebrowse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.base.framework.util.SystemManage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileBrowseActivity extends Activity {
	// 结果标示：所选文件
	public static final String EXTRA_FILE_MODEL = "fileModel";
	/**
	 * Created in initView on the main thread, so its messages are handled there; startLoadFile
	 * needs it set first.
	 */
	private Handler handler;
	private List<FileModel> currentLoadFileList;
	private FileModel currentRootFile;
	private FileBrowseAdapter fileBrowseAdater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filebrowse_list_activity);
		// Without storage, initView and the load are skipped, and the screen stays with an empty
		// list.
		if (!SystemManage.externalMemoryAvailable()) {
			Toast.makeText(this, "未找到SD卡，请确保已经安装SD卡!", Toast.LENGTH_LONG)
					.show();
		} else {
			initView();
			startLoadFile();
		}
	}

	private void initView() {
		currentRootFile = new FileModel(getDefaultRootDirectory());
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Zero is the only message sent, and it means the background load has finished.
				if (msg.what == 0) {
					FileBrowseActivity.this.fillData();
					if (null != fileBrowseAdater) {
						fileBrowseAdater.notifyDataSetChanged();
					}
				}
			}
		};
	}

	private void startLoadFile() {
		// Falls back to the storage root path in the title when the current path is empty.
		setTitle(new StringBuilder("正在加载目录 ").append(
				StringUtil.isEmpty(currentRootFile.getPath()) ? getDefaultRootDirectory()
						.getAbsolutePath() : currentRootFile.getPath())
				.toString());
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadFile();
				// Sent only after loadFile returns, so fillData sees the filled list.
				handler.sendEmptyMessage(0);
			}
		}, "Thread File Load -" + System.currentTimeMillis()).start();
	}

	/**
	 * Returns false and shows a toast when nothing was listed, which can happen only at the root,
	 * because lower levels always hold the up entry.
	 */
	private boolean fillData() {
		boolean hasFiles = true;
		if (null == currentLoadFileList || (currentLoadFileList.isEmpty())) {
			CustomToast.shortShow("未找到文件记录，请确保已经安装SD卡!");
			hasFiles = false;
		} else {
			// The adapter and listener are set up once; later reloads change the same list object,
			// so they stay valid.
			if (fileBrowseAdater == null) {
				fileBrowseAdater = new FileBrowseAdapter(currentLoadFileList);
				final ListView fileListView = (ListView) findViewById(R.id.lv_file_list);
				fileListView.setSelection(0);
				fileListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				fileListView.setAdapter(fileBrowseAdater);
				fileListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						FileModel clickFile = currentLoadFileList
								.get(position);
						// The entry may have been deleted since it was listed.
						if (new File(clickFile.getPath()).exists() == false) {
							CustomToast.shortShow("未找到该文件");
						} else if (new File(clickFile.getPath())
								.isDirectory()) {
							// Any directory, including the up entry, becomes the new root and is
							// reloaded at once on the main thread.
							clickFile
									.setCheckStatus(FileModel.STATE_UNSELECT);
							currentRootFile = clickFile;
							loadFile();
							fileBrowseAdater.notifyDataSetChanged();
						} else {
							// A plain file is marked, returned to the caller, and the activity
							// closes.
							clickFile.setCheckStatus(FileModel.STATE_SELECT);
							fileBrowseAdater.notifyDataSetChanged();
							Intent intent = new Intent();
							intent.putExtra(EXTRA_FILE_MODEL, clickFile);
							FileBrowseActivity.this.setResult(RESULT_OK, intent);
							FileBrowseActivity.this.finish();
						}
					}
				});
			}
		}
		return hasFiles;
	}

	private File getDefaultRootDirectory() {
		return Environment.getExternalStorageDirectory();
	}

	/**
	 * Clears and refills instead of assigning a new list, because the adapter holds a reference to
	 * this one.
	 */
	private void loadFile() {
		if (currentLoadFileList == null) {
			currentLoadFileList = new ArrayList<FileModel>();
		}
		if (!currentLoadFileList.isEmpty()) {
			currentLoadFileList.clear();
		}
		List<FileModel> searchFileList = createFileList(currentRootFile);
		currentLoadFileList.addAll(searchFileList);
	}

	FileModel getCurrentRootFile() {
		return currentRootFile;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Below the root, back goes up one level instead of closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 列表未加载或为空时按默认处理
			if (currentLoadFileList == null || currentLoadFileList.isEmpty()
					|| fileBrowseAdater == null) {
				return super.onKeyDown(keyCode, event);
			}
			// At the root there is no up entry, so the first item is a real child whose parent is
			// the storage root, and back closes as usual. Lower down, the first item is the up
			// entry. Its parentFile is never set, so the check fails and its directory path
			// becomes the new root.
			FileModel firstFile = currentLoadFileList.get(0);
			if(Environment.getExternalStorageDirectory().equals(firstFile.getParentFile())){
				return super.onKeyDown(keyCode, event);
			}
			if (new File(firstFile.getPath()).isDirectory()) {
				currentRootFile = firstFile;
				loadFile();
				fileBrowseAdater.notifyDataSetChanged();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds the up entry unless the path is the root, then adds one entry per child in the order
	 * listFiles gives. listFiles returns null for an unreadable directory, which leaves only the
	 * up entry.
	 */
	private List<FileModel> createFileList(FileModel rootFile) {
		List<FileModel> mFileLists;
		if (rootFile == null) {
			mFileLists = new ArrayList<FileModel>();
		} else {
			mFileLists = new ArrayList<FileModel>();
			String path = rootFile.getPath();
			if (!isExternalDataDirectory(path)) {
				// 非根目录时首项为“返回上级”
				FileModel firstFolder = new FileModel();
				firstFolder.setFileName("返回上级");
				firstFolder.setIconResID(R.drawable.filebrowse_list_return);
				// Cuts at the last slash, so "/x/docs/a" gives "/x/docs".
				firstFolder.setPath(substring(path, 0, path.lastIndexOf("/")));
				firstFolder.setFileType(2);
				mFileLists.add(firstFolder);
			}
		
			File file = new File(path);
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						FileModel fo = new FileModel(files[i]);
						if (files[i].isDirectory()) {
							fo.setIconResID(R.drawable.filebrowse_folder);
							fo.setFileType(1);
						} else {
							fo.setIconResID(getIconByDocumentName(fo.getFileName()));
							fo.setFileType(0);
						}
						mFileLists.add(fo);
					}
				}
			}
		}
		return mFileLists;
	}

	private int getIconByDocumentName(String fileName) {

		int iconResId;
		if (StringUtil.isEmpty(fileName)) {
			iconResId = R.drawable.filebrowse_file;
		} else {
			int dotIdx = fileName.lastIndexOf('.');
			if (-1 == dotIdx) {
				iconResId = R.drawable.filebrowse_file;
			} else {
				iconResId = R.drawable.filebrowse_file;
			}
		}

		return iconResId;
	}

	/**
	 * Compares exact strings, so the same directory written with a trailing slash does not count
	 * as the root.
	 */
	private boolean isExternalDataDirectory(String path) {
		return Environment.getExternalStorageDirectory().toString().equals(path);
	}

	/**
	 * Clamps instead of throwing. With no slash, lastIndexOf gives -1, start 0 > end -1, and the
	 * result is "".
	 */
	private String substring(String str, int start, int end) {
		String s;
		if (StringUtil.isEmpty(str)) {
			s = "";
		} else {
			int len = str.length();
			if (start > end)
				s = "";
			else if (start > len)
				s = "";
			else if (end > len)
				s = str.substring(start, len);
			else {
				s = str.substring(start, end);
			}
		}
		return s;
	}

}
