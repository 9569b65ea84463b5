package com.landatro.javase.page;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of rows, with the number of rows across all pages.
 */
public class PageResult<T> extends ArrayList<T> {

	private final int totalCount;

	public PageResult(List<T> rows, int totalCount) {
		super(rows);
		this.totalCount = totalCount;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
