// Stand-in for the UnionPay SDK's UPPayAssistEx: there is no payment plug-in to install, so installing does nothing.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

	public static void installUPPayPlugin(Context context) {
	}
}
