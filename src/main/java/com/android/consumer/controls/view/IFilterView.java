package com.android.consumer.controls.view;

public interface IFilterView {
}
