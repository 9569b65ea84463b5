package com.landatro.android.util;

/**
 * Button helpers; setViewOnClickListener comes from ViewUtil.
 */
public class ButtonUtil extends ViewUtil {
}
