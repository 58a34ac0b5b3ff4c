/*
 * Names one image directory and holds its images for a gallery list; the cover bitmap and
 * first-image accessors read index 0, so they need a non-empty list.
 */
package com.elterel.finhelpers.base.client.common.photos.bean;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;


public class DirectoryEntity implements Serializable{
    
    private String name;
    private List<ImageObject> list;
    

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ImageObject> getList() {
        return list;
    }

    public void setList(List<ImageObject> list) {
        this.list = list;
    }
    
    public Bitmap getDefaultBitmap(){
        return getFirstImageObject().getBitmap();
    }

    public ImageObject getFirstImageObject(){
        return list.get(0);
    }
    
    /**
     * Like the other list accessors, this needs setList to have been called first.
     */
    public int getSize(){
        return list.size();
    }

}
