/*
 * Wraps DESedeEncrypt for encrypting and decrypting strings. Empty input returns "" without
 * touching the cipher, a FinException is rethrown unchecked, and every result is trimmed.
 */
package com.elterel.finhelpers.util;

import com.elterel.finhelpers.base.client.common.encrypt.DESedeEncrypt;
import com.elterel.finhelpers.base.framework.exception.FinException;
import com.elterel.finhelpers.base.framework.util.StringUtil;

public class EncryptInterface {
	
    /**密码加密*/
    public static String desEncryptData(String data){
    	String back = "";
    	try {
			if(StringUtil.isEmpty(data)){
				back = "";
			}else{
			    DESedeEncrypt des = new DESedeEncrypt();
				back = des.encrypt(data).trim();
			}
		} catch (FinException e) {
			throw new RuntimeException(e);
		}
		return back;
    }
    
    /**密码解密*/
    public static String desUnEncryptData(String data){
    	String back = "";
    	try {
			if(StringUtil.isEmpty(data)){
				back = "";
			}else{
			    DESedeEncrypt des = new DESedeEncrypt();
				// Because both directions trim, leading or trailing spaces in the plain text do
				// not survive a round trip.
				back = des.decrypt(data).trim();
			}
		} catch (FinException e) {
			throw new RuntimeException(e);
		}
		return back;
    }

}
