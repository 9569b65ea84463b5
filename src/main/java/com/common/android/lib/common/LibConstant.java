/*
 * Defines the build environments, each with a display label, and chooses the one the base URLs
 * use.
 */
package com.common.android.lib.common;

public class LibConstant {
	public enum UrlType {
		INTERNAL("内部测试版"),//内网
		PRE_PUBLISH("预发布测试版"),// 预发布
		RELEASE("正式版");// 发布

		UrlType(String value) {
			this.value = value;
		}

		private String value;

		public String getValue() {
			return value;
		}
	}

	// 正式版换成RELEASE
	public static final UrlType BASE_URL_TYPE =  UrlType.INTERNAL;

}
