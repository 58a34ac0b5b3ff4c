/*
 * Supplies a banner item's click-through url, image download url and title.
 */
package com.elterel.finhelpers.widget.banner;

public interface AdInfo {
	String getUrl();
	String getDownloadUrl();
	String getTitle();
}
