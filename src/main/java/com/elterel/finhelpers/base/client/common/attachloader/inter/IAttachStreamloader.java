/*
 * Contract for one attachment transfer: it runs an upload or download for the given task object
 * and returns the HTTP connection used.
 */
package com.elterel.finhelpers.base.client.common.attachloader.inter;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

public interface IAttachStreamloader {

    public HttpURLConnection getConnection(Object attachTaskInfo) throws MalformedURLException, IOException, Exception;

}
