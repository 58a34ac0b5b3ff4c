/*
 * Works as a Gson exclusion filter for GsonUtil. It always skips fields declared on BaseRequest or
 * SoapObject. For fields of any other class it skips those named in exclusionFields, or, when
 * reverse is set, keeps only those.
 */
package com.elterel.finhelpers.base.framework.net.json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.elterel.finhelpers.base.framework.net.params.BaseRequest;

import org.ksoap2.serialization.SoapObject;

/**
 * soap 转 gson 过滤器
 * 
 */
public class SimpleExclusionStrategies implements ExclusionStrategy {
	// 需要进行排除的字段
	private String[] exclusionFields = new String[] { "serialVersionUID", "attributes", "fields", "nativeClass",
			"namespace" };

	@Override
	public boolean shouldSkipClass(Class<?> type) {
		// No class is skipped; all filtering is done field by field.
		return false;
	}

	private boolean reverse = false;

	public SimpleExclusionStrategies() {
		super();
	}

	@Override
	public boolean shouldSkipField(FieldAttributes fieldattributes) {
		// result starts true, so fields declared directly on BaseRequest or SoapObject are skipped
		// whatever the list or reverse says.
		boolean result = true;
		// 取出字段名
		String fieldName = fieldattributes.getName();
		boolean isSkip = false;
		Class<BaseRequest> baseClass = BaseRequest.class;
		Class<?> claz = fieldattributes.getDeclaringClass();
		// For example, "fields" declared on SerialRequest is skipped and "region" on
		// AlertListQryReq is kept; with reverse set, region is skipped and fields is kept.
		if (!baseClass.equals(claz) && !SoapObject.class.equals(claz)) {

			if (contains(exclusionFields, fieldName)) {
				isSkip = true;
			}
			if (reverse) {
				if (isSkip) {
					isSkip = false;
				} else {
					isSkip = true;
				}
			}
			result = isSkip;
		}

		return result;
	}

	private boolean contains(String[] fields, String f) {
		// Matching uses the current exclusionFields and is exact and case-sensitive.
		for (int i = 0; i < exclusionFields.length; i++) {
			if (exclusionFields[i].equals(f)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 设置不进行json解析的字段数组
	 * 
	 * @param fields
	 */
	public void setExclusionFields(String[] fields) {
		this.exclusionFields = fields;
	}

	/**
	 * 设置为反转模式：此时，exclusionFields 成为 inclusionFields 白名单变量
	 * 
	 * @param reverse
	 */
	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}
}
