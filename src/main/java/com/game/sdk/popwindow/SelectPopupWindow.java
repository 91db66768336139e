/*
 * Shows a full-screen, transparent popup with two buttons from the account_safe_tips layout.
 * Cancel closes the popup and also finishes the hosting Activity. The bind_phone button runs
 * whatever listener the caller passes in, so the caller decides what binding does and whether the
 * popup closes.
 */
package com.game.sdk.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.game.sdk.util.MResource;

public class SelectPopupWindow extends PopupWindow {

	private Button btn_cancel, bind_phone;
	private View mMenuView;
	private Activity atx;

	public SelectPopupWindow(final Activity context,
			View.OnClickListener itemsOnClick) {
		super(context);
		atx = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(MResource.getIdByName(context, "layout",
				"account_safe_tips_layout"), null);
		btn_cancel = (Button) mMenuView.findViewById(MResource.getIdByName(
				context, "id", "bind_cancle"));
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The popup is dismissed before finish, so its window is removed before the
				// Activity goes away.
				dismiss();
			     atx.finish();
				
			}
		});
		bind_phone = (Button) mMenuView.findViewById(MResource.getIdByName(
				context, "id", "bind_phone"));
		bind_phone.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(MResource.getIdByName(context, "style",
				"AnimBottom"));
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// Outside touches do not close it, and unlike the other popups in this package it is not
		// made focusable.
		this.setOutsideTouchable(false);
	}

}
