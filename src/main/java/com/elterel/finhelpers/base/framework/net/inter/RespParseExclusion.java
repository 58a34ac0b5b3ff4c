/*
 * Declares one method that turns a raw response stream into an object.
 */
package com.elterel.finhelpers.base.framework.net.inter;

import java.io.InputStream;

public interface RespParseExclusion {
	Object parseResponse(InputStream is);
}
