/*
 * Shows an order confirmation popup with the product name, a derived amount, a close icon and a
 * pay button, and dims the host Activity while it is up. The constructor stores the order details
 * in fields, fills the two text views and dims the window at once. The pay button does nothing
 * until setPayOnClick supplies its listener, so call it before showing the popup. Every dismissal
 * runs the dismiss listener, which restores full opacity.
 */
package com.game.sdk.popwindow;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.game.sdk.util.MResource;

public class WlbToPayPop extends PopupWindow {

	private TextView  name, money;
	private ImageView cancel;
	private Button pay;
	private View mMenuView;
	private Activity atx;
	private Dialog dialog;
	private int charge_money;
	private String serverid;
	private String productname;
	private String productdesc;
	private String roleid;
	private String sign;
	private String attach;
    private String fcallbackurl;
	public WlbToPayPop(final Activity context,int charge_money,
			String serverid, String productname, String productdesc,
			String roleid, String attach) {
		super(context);
		atx = context;
		this.charge_money=charge_money;
		this.serverid=serverid;
		this.productname=productname;
		this.productdesc=productdesc;
		this.roleid=roleid;
		this.attach=attach;
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(MResource.getIdByName(context, "layout",
				"wlb_to_pay"), null);
		cancel = (ImageView) mMenuView.findViewById(MResource.getIdByName(
				context, "id", "btn_cancel"));
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				backgroundAlpha(context, 1f);
			} 
		});
		name=(TextView) mMenuView.findViewById(MResource.getIdByName(
				context, "id", "tv_pay_name"));
		name.setText(productname);
		money=(TextView) mMenuView.findViewById(MResource.getIdByName(
				context, "id", "tv_pay_money"));
		// The figure shown is ten times charge_money, so 6 displays as 60.
		money.setText(charge_money*10+"");
		pay=(Button) mMenuView.findViewById(MResource.getIdByName(context, "id", "btn_pay"));
		
		// Dimming happens here in the constructor, before the popup is shown.
		backgroundAlpha(context, 0.5f);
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
		
		this.setOutsideTouchable(false);
		// 设置窗口获取焦点
		this.setFocusable(true); 
		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(context, 1f);
			}
		});
	}

	

	/**
	 * Must be called before a tap on pay can do anything, because the constructor leaves the
	 * button without a listener.
	 */
	public void setPayOnClick(View.OnClickListener itemsOnClick){
		pay.setOnClickListener(itemsOnClick);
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
