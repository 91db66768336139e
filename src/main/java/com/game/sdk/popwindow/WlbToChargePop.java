/*
 * Shows a small popup sized to its content, with cancel and charge actions, and dims the host
 * Activity while it is up. The dimming is applied in the constructor rather than when the popup is
 * shown. The dismiss listener restores full opacity, so an instance that is built but never shown
 * leaves the Activity dimmed.
 */
package com.game.sdk.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.util.MResource;

public class WlbToChargePop extends PopupWindow {

	private TextView cancel, to_charge;
	private View mMenuView;
	private Activity atx;

	public WlbToChargePop(final Activity context) {
		super(context);
		atx = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(MResource.getIdByName(context, "layout",
				"wlb_to_charge"), null);
		cancel = (TextView) mMenuView.findViewById(MResource.getIdByName(
				context, "id", "wlb_cancel"));
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				// Restores the alpha directly as well, and the dismiss listener then sets the same
				// value again.
				backgroundAlpha(context, 1f);
			}
		});
		to_charge = (TextView) mMenuView.findViewById(MResource.getIdByName(
				context, "id", "wlb_charge"));
		to_charge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The charge action only shows a toast and leaves the popup open.
				Toast.makeText(context, "去微蓝币充值页面充值", Toast.LENGTH_SHORT).show();
				
			}
		});
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(MResource.getIdByName(context, "style",
				"AnimBottom"));
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		backgroundAlpha(context, 0.5f);
		this.setOutsideTouchable(false);
		this.setFocusable(true);
		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(context, 1f);
			}
		});
	}

	/**
	 * Sets the alpha of the whole Activity window, e.g. 0.5f while the popup is up and 1f after.
	 * FLAG_DIM_BEHIND is added on every call and never cleared here.
	 */
	public void backgroundAlpha(Activity context, float bgAlpha) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		context.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(lp);
	}

}
