/*
 * Triple-DES helper built once in a static block. The encrypt cipher uses the provider's default
 * mode and padding for "DESede", while the decrypt cipher is "DESede/ECB/NoPadding". String
 * encrypt turns UTF-8 bytes into cipher bytes, then into Base64Coder text with CR and LF removed.
 * String decrypt reverses this with Base64Coder.decode and trims the result. The hex conversion
 * helpers are independent of the ciphers.
 */
package com.elterel.finhelpers.base.client.common.encrypt;

import com.elterel.finhelpers.base.framework.exception.FinException;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class DESedeEncrypt{
    //密钥算法
    private static final String KEY_ALGORITHM = "DESede";
    //加密后字符串编码
    private static final String CHARSET = "UTF-8";
    private static final int HEX_16 = 16;
    //加解密对象
    private static Cipher encryptCipher = null;
    private static Cipher decryptCipher = null;
    /**
     * A public, mutable array holding the key bytes. DESedeKeySpec reads its first 24 bytes, and
     * the array has exactly 24. Changing it after class initialization does not affect the ciphers
     * already built.
     */
    public static byte[] buffer = {'P','L','A','C','E','H','O','L','D','E','R','_','K','E','Y','_','2','4','B','Y','T','E','S','!'};
    
    static {
		// Missing-algorithm, missing-padding and bad-key errors are rethrown as FinException,
		// which fails class initialization. Any other exception is printed and swallowed, leaving
		// the ciphers null, so later calls throw NullPointerException.
		try {
			//生成密钥
			DESedeKeySpec dks = new DESedeKeySpec(buffer);

			//生成工厂
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(KEY_ALGORITHM);

			//生成密钥
			SecretKey key = keyFactory.generateSecret(dks);

			//生成密码器
			encryptCipher = Cipher.getInstance(KEY_ALGORITHM);

			//初始化，设置为加密模式
			encryptCipher.init(Cipher.ENCRYPT_MODE, key);

			//生成密码器
			decryptCipher = Cipher.getInstance("DESede/ECB/NoPadding");

			//初始化，设置为解密模式
			decryptCipher.init(Cipher.DECRYPT_MODE, key);
		} catch (NoSuchAlgorithmException e) {
			throw new FinException("找不到加解密算法," + e.getMessage());
		} catch (NoSuchPaddingException e) {
			throw new FinException("加解密算法的Padding规则不存在," + e.getMessage());
		} catch (InvalidKeyException e) {
			throw new FinException("加解密算法的秘钥无效," + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * encrypt
     * @param byte[] arrB
     * @return byte[]
     * @exception FinException
     */
    public static byte[] encrypt(byte[] arrB) throws FinException{
        try{
            // Both Cipher objects are static and shared by all callers.
            return encryptCipher.doFinal(arrB);
        }catch(IllegalBlockSizeException e){
            throw new FinException("加密失败,"+e.getMessage());
        }catch(BadPaddingException e){
            throw new FinException("加密失败,"+e.getMessage());
        }
    }
    
    /**
     * encrypt
     * @param String strIn
     * @return String
     * @exception FinException
     */
    public static String encrypt(String strIn) throws FinException{
        String strOut = "";
        // Null or empty input returns "" without touching the cipher.
        if(strIn!=null && !"".equals(strIn)){
        	try{
	        	byte[] temp = encrypt(strIn.getBytes(CHARSET));
	        	strOut = Base64Coder.encodeLines(temp);
	            //去掉Base64Coder生成的字符串里的回车和换行
	            strOut = strOut.replaceAll("\r","");
	            strOut = strOut.replaceAll("\n","");
        	}catch(UnsupportedEncodingException e){
                throw new FinException("加密失败,"+e.getMessage());
            }
        }
        return strOut;
    }
    
    public static String byteArrToHexStr(byte[] arrB){
        int iLen = arrB.length;
        
        //每个byte用两个字符才能表示，所以字符串的长度是数组的两倍
        StringBuffer sb = new StringBuffer(iLen * 2);
        
        for(int i=0; i<iLen; i++){
            // Bytes are signed, so -1 becomes 255 after one addition of 256. Values below 16 get a
            // leading "0". For example, {10, -1} becomes "0a", then "ff", giving "0AFF" after
            // upper-casing.
            int intTmp = arrB[i];
            
            //把负数转换为正数
            while(intTmp < 0){
                intTmp = intTmp + 256;
            }
            
            //小于0F的数需要在前面补0
            if(intTmp < HEX_16){
                sb.append("0");
            }
            
            sb.append(Integer.toString(intTmp, HEX_16));
        }
        
        return sb.toString().toUpperCase();
    }
    
    public static byte[] decrypt(byte[] arrB) throws FinException{
        try{
            return decryptCipher.doFinal(arrB);
        }catch(IllegalBlockSizeException e){
            throw new FinException("解密失败,"+e.getMessage());
        }catch(BadPaddingException e){
            throw new FinException("解密失败,"+e.getMessage());
        }
    }
    
    public static String decrypt(String strIn) throws FinException{
        try{
            // trim removes leading and trailing characters at or below space from the decrypted
            // text.
            return new String(decrypt(Base64Coder.decode(strIn)),CHARSET).trim();
        }catch(UnsupportedEncodingException e){
            throw new FinException("解密失败,"+e.getMessage());
        }
    }
    
    /**
     * Expects an even-length hex string: "0AFF" gives {10, -1}, since 0xFF = 255 is cast to byte
     * -1. With an odd length, the last two-character read runs past the array and throws
     * IndexOutOfBoundsException.
     */
    public static byte[] hexStrToByteArr(String strIn) throws UnsupportedEncodingException{
        byte[] arrB = strIn.getBytes(CHARSET);
        int iLen = arrB.length;
        
        //两个字符表示一个字节，所以字节数组长度是字符串长度除以2
        byte[] arrOut = new byte[iLen / 2];
        
        for(int i=0; i<iLen; i=i+2){
            String strTmp = new String(arrB, i, 2, CHARSET);
            arrOut[i / 2] = (byte) Integer.parseInt(strTmp, HEX_16);
        }
        
        return arrOut;
    }

}
