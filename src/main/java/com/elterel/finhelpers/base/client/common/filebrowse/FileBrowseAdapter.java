/*
 * Renders each FileModel as a row with an icon, a name and a check box. The check box is shown
 * only for plain files and hidden for folders and for the up entry (fileType 2). Rows are recycled
 * through convertView.
 */
package com.elterel.finhelpers.base.client.common.filebrowse;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.base.BaseAdapter;

import java.util.List;

public class FileBrowseAdapter extends  BaseAdapter<FileModel>{

	public FileBrowseAdapter(List<FileModel> fileList) {
		super(fileList);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// Inflates a new row only when there is no recycled view to reuse.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.filebrowse_item, null);
		}
		
		 FileModel clickFile = getItem(position);
		 
		 CheckBox fileCheckStatus = (CheckBox) convertView.findViewById(R.id.chk_check_status);
		 // The box only shows state; choosing a file happens in the activity's item click handler.
		 fileCheckStatus.setClickable(false);
		 fileCheckStatus.setTag(clickFile);
		 
		 // “返回上级”项与文件夹不显示选择框
		 if(clickFile.getFileType() != 2 &&
				 !clickFile.isFolder()){
			 fileCheckStatus.setVisibility(View.VISIBLE);
		 }else{
			 fileCheckStatus.setVisibility(View.GONE);
		 }
		 
		 // Only a selected entry sets the box; the activity finishes right after selecting one.
		 if(clickFile.getCheckStatus() == FileModel.STATE_SELECT){
			 	fileCheckStatus.setChecked(true);
		    }
	     
	      ImageView mFileIcon = (ImageView) convertView.findViewById(R.id.iv_fileIcon);
	      TextView mFileName = (TextView) convertView.findViewById(R.id.tv_fileName);
	      mFileIcon.setBackgroundResource(clickFile.getIconResID());
	      mFileName.setText(clickFile.getFileName());
		
		return convertView;
	}
	


}
