/*
 * Reports and clears the cache folder at FileUtil.FILE_ROOT: getDirSize sums lengths recursively,
 * getCacheSize formats that total and hasCache tests it against zero, while deleteFile removes a
 * tree bottom-up.
 */
package com.elterel.finhelpers.base.framework.util;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtil {
    
    public static String getCacheSize() {
        File file = new File(FileUtil.FILE_ROOT) ;
        if(!file.exists()) {
            return "0KB" ;
        }
        long size = getDirSize(file) ;
        // Below 512 KB the result is truncated whole kilobytes, e.g. 524287 bytes gives 511KB;
        // above, megabytes to two decimals, e.g. 1572864 bytes gives 1.50M.
        if(size < 1024 * 512) {
            return (size / 1024) + "KB" ;
        }
        float totleSize = size / 1024.0f / 1024.0f ;
        BigDecimal bd = new BigDecimal(totleSize) ;
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP) ;
        return bd + "M" ;
    }
    
    public static boolean hasCache() {
        File file = new File(FileUtil.FILE_ROOT) ;
        if(!file.exists()) {
            return false ;
        }
        long size = getDirSize(file) ;
        return size != 0 ;
    }
    
    public static long getDirSize(File dir) {
        if (dir == null) {  
            return 0;  
        }   
        if (dir.isFile()) {   
            return dir.length();   
        }   
        long size = 0;
        File[] files = dir.listFiles();
        // listFiles returns null when the directory cannot be read, which counts as empty.
        if(files == null) {
            return size ; 
        }
        for (File file : files) {      
            if (file.isFile()) {    
                size += file.length();    
            }
            else if (file.isDirectory()) {    
                // A subdirectory adds the length the file system reports for it as well as its
                // contents.
                size += file.length();    
                size += getDirSize(file);    
            }    
        }    
        return size;    
    } 
    
    
    public static void deleteFile(File file) {
        if(!file.exists()) {
            return ;
        }
        if(file.isFile()) {
            file.delete() ;
        }
        else if(file.isDirectory()) {
            File[] childFile = file.listFiles() ;
            if(childFile == null || childFile.length == 0) {
                file.delete() ;
                return;
            }
            // Children go first because a directory can only be deleted once empty; failed deletes
            // are not reported.
            for(File f : childFile) {
                deleteFile(f) ;
            }
            file.delete() ;
        }
    }

}
