// Stand-in for the BeeCloud payment SDK's BCResult: the outcome a BCCallback is given.
package cn.beecloud.async;

public interface BCResult {
}
