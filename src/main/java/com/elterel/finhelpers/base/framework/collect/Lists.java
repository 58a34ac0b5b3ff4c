package com.elterel.finhelpers.base.framework.collect;

import java.util.ArrayList;

public class Lists {

	public static <E> ArrayList<E> newArrayList() {
		return new ArrayList<E>();
	}
}
