package com.landatro.javase.lang;

/**
 * A filter value matching integers from begin to end, both included.
 */
public class IntegerSpan {

	private final Integer beginValue;
	private final Integer endValue;

	public IntegerSpan(Integer beginValue, Integer endValue) {
		this.beginValue = beginValue;
		this.endValue = endValue;
	}

	public Integer getBeginValue() {
		return beginValue;
	}

	public Integer getEndValue() {
		return endValue;
	}
}
