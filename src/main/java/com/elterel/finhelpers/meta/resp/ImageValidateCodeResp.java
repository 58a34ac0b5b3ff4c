/*
 * image_byte has no setter. getImage_byte returns it as stored, or null if it was never filled.
 */
package com.elterel.finhelpers.meta.resp;

/**
 * 图片验证码: image_byte is the Base64 image
 */
public class ImageValidateCodeResp {

    private String image_byte;

    public String getImage_byte() {
        return image_byte;
    }
}
