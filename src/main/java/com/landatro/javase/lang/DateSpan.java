package com.landatro.javase.lang;

import java.util.Date;

/**
 * A filter value matching dates from begin to end, both included.
 */
public class DateSpan {

	private final Date beginDate;
	private final Date endDate;

	public DateSpan(Date beginDate, Date endDate) {
		this.beginDate = beginDate;
		this.endDate = endDate;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}
}
