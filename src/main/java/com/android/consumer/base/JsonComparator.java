package com.android.consumer.base;

import java.util.Comparator;

public class JsonComparator implements Comparator<String> {

	@Override
	public int compare(String json1, String json2) {
		// Null and empty strings compare equal to each other and come before the rest. Otherwise
		// plain lexicographic order applies.
		if (json1 != null && !"".equals(json1) && json2 != null
				&& !"".equals(json2)) {
			if (json1.compareTo(json2) < 0) {
				return -1;
			} else if (json1.compareTo(json2) > 0) {
				return 1;
			} else {
				return 0;
			}
		}
		return (json1 == null || "".equals(json1) ? 0 : 1) - (json2 == null || "".equals(json2) ? 0 : 1);
	}

}
