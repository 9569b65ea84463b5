// Stand-in for the BeeCloud payment SDK's BCCallback: told the outcome of a payment request, off the UI thread.
package cn.beecloud.async;

public interface BCCallback {

	void done(BCResult result);
}
