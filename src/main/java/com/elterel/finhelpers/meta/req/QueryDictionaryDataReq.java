/*
 * Request body for a dictionary query, carrying a queryflag and a dictcode in a static nested
 * Tagset.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

/**
 * 
 * 查询字典数据请求实体
 * 
 */
public class QueryDictionaryDataReq extends BaseRequestCrm {
	private Tagset tagset;

	public Tagset getTagset() {
		return tagset;
	}

	public void setTagset(Tagset tagset) {
		this.tagset = tagset;
	}

	public static class Tagset {

		public String queryflag;

		public String getQueryflag() {
			return queryflag;
		}

		public void setQueryflag(String queryflag) {
			this.queryflag = queryflag;
		}

		/**
		 * dictcode is declared after queryflag's accessors; this placement does not change
		 * behaviour, and both are plain public strings.
		 */
		public String dictcode;

		public String getDictcode() {
			return dictcode;
		}

		public void setDictcode(String dictcode) {
			this.dictcode = dictcode;
		}

	}
}
