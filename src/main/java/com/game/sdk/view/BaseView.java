/*
 * Base for SDK views that act as click listeners and hand out their content view through
 * getContentView.
 */
package com.game.sdk.view;

import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseView implements View.OnClickListener {
	protected LayoutInflater inflater;
	protected View content_view;

	public abstract View getContentView();
}
