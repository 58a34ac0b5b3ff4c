/*
 * Bean for a resume-position response: a response header, the downloaded and uploaded lengths, and
 * an attachment name.
 */
package com.elterel.finhelpers.base.client.common.attachloader.deprecated;

import com.elterel.finhelpers.base.framework.net.params.ResponseHeader;

public class BreakPointResp {
    
    private ResponseHeader header;
    
    /**
     * Lengths are held as strings, so callers must parse them before doing any arithmetic.
     */
    private String downloadlength;
    
    private String uploadlength;
    
    private String accname;

    public ResponseHeader getHeader() {
        return header;
    }

    public void setHeader(ResponseHeader header) {
        this.header = header;
    }

    public String getDownloadlength() {
        return downloadlength;
    }

    public void setDownloadlength(String downloadlength) {
        this.downloadlength = downloadlength;
    }

    public String getUploadlength() {
        return uploadlength;
    }

    public void setUploadlength(String uploadlength) {
        this.uploadlength = uploadlength;
    }

    public String getAccname() {
        return accname;
    }

    public void setAccname(String accname) {
        this.accname = accname;
    }

    
}
