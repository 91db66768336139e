/*
 * Switches screens by pushing views onto a stack and showing the top one. The back key pops views
 * until only one is left, then falls through to the normal Activity back handling.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.view.View;

import java.util.Stack;

/**
 * 以视图栈切换页面：返回键回到上一个视图，栈底时关闭界面
 */
public class BaseActivity extends Activity {
	private Stack<View> viewStack = new Stack<View>();

	public void pushView2Stack(View view) {
		viewStack.push(view);
		setContentView(view);
	}

	public void popViewFromStack() {
		// The bottom view is never popped, so the screen always has content.
		if (viewStack.size() > 1) {
			viewStack.pop();
			setContentView(viewStack.peek());
		}
	}

	/** 只有第一个视图时为true */
	public boolean isTop() {
		return viewStack.size() <= 1;
	}

	@Override
	public void onBackPressed() {
		if (isTop()) {
			super.onBackPressed();
		} else {
			popViewFromStack();
		}
	}
}
