/*
 * Scans the MediaStore image tables off the main thread, external storage first and then internal,
 * and groups the images into one entity per directory. Only entries whose file still exists are
 * kept. doInBackground collects a flat list through searchImage and buckets it by directory name.
 * turnToList then orders the buckets, moving a directory named Camera to the front. onPostExecute
 * hands the result to the callback on the UI thread. The context and callback given to the
 * constructor are held until the task finishes.
 */
package com.elterel.finhelpers.base.client.common.photos.bean;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore.Images.Media;

import com.elterel.finhelpers.base.client.common.photos.activity.BaseImageDirectoryActivity;
import com.elterel.finhelpers.base.framework.util.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class FindImageTask extends AsyncTask<Void, Integer, List<DirectoryEntity>>{
    
    private Context mContext;
    private BaseImageDirectoryActivity.ImageCallback callback;
    
    public FindImageTask(Context context,BaseImageDirectoryActivity.ImageCallback callback){
        this.mContext = context;
        this.callback = callback;
    }
    
    /**
     * Apart from Camera, which is inserted at index 0, directories come out in HashMap order,
     * which is undefined; an empty map yields an empty list.
     */
    List<DirectoryEntity> turnToList(Map<String, List<ImageObject>> map){
        List<DirectoryEntity> dataSource = new ArrayList<DirectoryEntity>();
        for(Map.Entry<String, List<ImageObject>> item : map.entrySet()) {
            DirectoryEntity entity = new DirectoryEntity();
            if("Camera".equals(item.getKey())){
                entity.setName("Camera");
                entity.setList(item.getValue());
                dataSource.add(0,entity);
            }else{
                entity.setName(item.getKey());
                entity.setList(item.getValue());
                dataSource.add(entity);
            }
        }
        
        return dataSource;
    }
    
    @Override
    protected List<DirectoryEntity> doInBackground(Void... params) {
        // One list is shared by both scans, so the duplicate check in searchImage covers external
        // and internal results together.
        List<ImageObject> itemLists = new ArrayList<ImageObject>();
        Map<String, List<ImageObject>> map = new HashMap<String, List<ImageObject>>();
        Uri interImage = Media.INTERNAL_CONTENT_URI;
        Uri exterImageSd = Media.EXTERNAL_CONTENT_URI;
        
        // External is scanned first, so where ImageObject.equals treats two rows as the same
        // image, the copy tagged as external is the one kept.
        searchImage(exterImageSd, itemLists, true);
        searchImage(interImage, itemLists, false);

        // Within each directory, images keep scan order: newest modified first, external rows
        // before internal ones.
        for(ImageObject imageObject : itemLists) {
            String directoryName = imageObject.getDirectoryName();
            if (map.containsKey(directoryName)) {
                List<ImageObject> temp = map.get(directoryName);
                temp.add(imageObject);
            } else {
                List<ImageObject> temp = new ArrayList<ImageObject>();
                temp.add(imageObject);
                map.put(directoryName, temp);
            }
        }
        
        return turnToList(map);
    }
    
    @Override
    protected void onPostExecute(List<DirectoryEntity> result) {
        // Runs on the UI thread; the callback receives the list before the superclass hook runs.
        callback.handleDirectoryResult(result);
        super.onPostExecute(result);
    }
    private void searchImage(Uri uri, List<ImageObject> itemlists,boolean isExternal) {
        String mime_types[] = { Media.DATA, Media.DISPLAY_NAME,Media.MIME_TYPE, Media._ID};
        Cursor cursor =mContext
                .getApplicationContext().getContentResolver()
                .query(uri, mime_types, null, null, "date_modified DESC");
        // A null cursor or an empty result adds nothing; otherwise each row becomes one
        // ImageObject.
        if ((null != cursor) && (cursor.moveToFirst())) {
            do {
                ImageObject base = new ImageObject();
                String path = cursor.getString(cursor
                        .getColumnIndexOrThrow(Media.DATA));
                base.setPath(path);
                base.setDirectoryName(FileUtil.getDirectoryName(path));
                String name = cursor.getString(cursor
                        .getColumnIndexOrThrow(Media.DISPLAY_NAME));
                base.setName(name);
                String id = cursor.getString(cursor
                        .getColumnIndexOrThrow(Media._ID));
                base.setId(id);
                // 2 marks images from external storage, 1 from internal storage
                if(isExternal){
                    base.setImageFrom(2);
                }else{
                    base.setImageFrom(1);
                }
                // Rows whose file is gone from disk are dropped, as are rows already in the list
                // by ImageObject.equals.
                if(FileUtil.isImageExist(base.getPath()) && !(itemlists.contains(base)))
                    itemlists.add(base);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }

}
