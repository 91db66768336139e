/*
 * Lets page JavaScript call closeWindow; ctx must be set before the page calls it, or the call
 * throws.
 */
package com.game.sdk.domain;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * 网页调用关闭当前窗口
 */
public class CloseWindowJavaScriptInterface {
	public Activity ctx;
	public int money;

	@JavascriptInterface
	public void closeWindow() {
		ctx.finish();
	}
}
