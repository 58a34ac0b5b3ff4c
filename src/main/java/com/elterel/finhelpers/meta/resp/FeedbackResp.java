/*
 * Response type with no fields or methods, so an instance carries no data.
 */
package com.elterel.finhelpers.meta.resp;

public class FeedbackResp
{

}
