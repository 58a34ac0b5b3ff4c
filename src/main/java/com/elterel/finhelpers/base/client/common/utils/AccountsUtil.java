/*
 * Keeps a short list of recently used account strings under a preference key, stored as JSON
 * through SysSharePres. Every read deserializes the stored list and sorts it newest first by
 * timestamp. setOperatorArray adds or refreshes one account and writes the whole list back, and
 * getOperatorArray joins the stored accounts with commas.
 */
package com.elterel.finhelpers.base.client.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.elterel.finhelpers.base.framework.net.json.GsonUtil;
import com.elterel.finhelpers.base.framework.util.SysSharePres;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AccountsUtil {

	/**
	 * Caps how far a new account can grow the list; the int constructor replaces the default of 3.
	 */
	int max_count = 3;
	
	public AccountsUtil() {
	}

	public AccountsUtil(int max) {
		this.max_count = max;
	}

	public void setOperatorArray(String key, String account) {
		AccountInfo accountInfo = new AccountInfo(account, System.currentTimeMillis());
		List<AccountInfo> accountInfos = getAccountList(key);
		if (accountInfos == null)
			accountInfos = new ArrayList<AccountInfo>();
		if (!accountInfos.contains(accountInfo)) {
			// list is sorted newest first, so the oldest entry is replaced once full
			int index = Math.min(accountInfos.size(), max_count - 1);
			while (accountInfos.size() <= index) {
				accountInfos.add(null);
			}
			accountInfos.set(index, accountInfo);
		} else {
			// Matching is by account only, so the existing entry is replaced in place with a fresh
			// timestamp, which moves it to the front on the next read.
			int index = accountInfos.indexOf(accountInfo);
			accountInfos.set(index, accountInfo);
		}
		SysSharePres.getInstance().putString(key, GsonUtil.toJson(accountInfos));
	}

	public String getOperatorArray(String key) {
		List<AccountInfo> accountInfos = getAccountList(key);
		StringBuffer sb = new StringBuffer();
		// Nothing stored for the key yields an empty string rather than null.
		if (accountInfos == null)
			return sb.toString();
		for (int i = 0; i < accountInfos.size(); i++) {
			sb.append(accountInfos.get(i).account);
			if (i < accountInfos.size() - 1)
				sb.append(",");
		}
		return sb.toString();
	}

	private List<AccountInfo> getAccountList(String key) {
		String jsonString = SysSharePres.getInstance().getString(key);
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		// When the stored string is null or empty, Gson returns null, and both callers handle that
		// case.
		List<AccountInfo> accountInfos = gson.fromJson(jsonString, new TypeToken<List<AccountInfo>>() {
		}.getType());
		if (accountInfos != null) {
			Collections.sort(accountInfos, new Comparator<AccountInfo>() {

				@Override
				public int compare(AccountInfo lhs, AccountInfo rhs) {
					// Orders by descending time, so index 0 is always the newest entry.
					return rhs.time > lhs.time ? 1 : (rhs.time < lhs.time ? -1 : 0);
				}
			});
		}
		return accountInfos;
	}

	/**
	 * equals and hashCode use only account, so two entries with the same account and different
	 * times count as equal in contains and indexOf.
	 */
	private class AccountInfo {
		public String account;
		public long time;

		public AccountInfo(String account, long time) {
			super();
			this.account = account;
			this.time = time;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((account == null) ? 0 : account.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			AccountInfo other = (AccountInfo) obj;
			if (account == null) {
				if (other.account != null)
					return false;
			} else if (!account.equals(other.account))
				return false;
			return true;
		}

	}
}
