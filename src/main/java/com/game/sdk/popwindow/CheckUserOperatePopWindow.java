/*
 * Shows a full-screen image-captcha popup over the login screen and reports a correct answer
 * through CheckUserOperateUtil.OnCheckBack. The shown image and the expected answer both come from
 * the static imgs and current in CheckUserOperateUtil, and a refresh click changes both. The
 * static instance holds at most one window at a time. The static correct flag records whether the
 * last answer was right, so the dismiss handler can decide whether to step the login view stack
 * back.
 */
package com.game.sdk.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.game.sdk.ui.LoginActivity;
import com.game.sdk.util.MResource;

public class CheckUserOperatePopWindow extends PopupWindow implements
		View.OnClickListener {

	private Activity atx;
	private View mMenuView;
	private Button sure;
	private EditText ed_check;
	private ImageView refresh;
	private ImageView check_drawable;
	public static boolean correct = false;

	public static CheckUserOperatePopWindow instance = null;
	private CheckUserOperateUtil.OnCheckBack callBack = null;

	/**
	 * Returns the held window if there is one, so the Activity and callback of later calls are
	 * ignored until dismissWindow clears instance.
	 */
	public static CheckUserOperatePopWindow newInstance(Activity atx,CheckUserOperateUtil.OnCheckBack callBack){
		if(instance==null){
			instance = new CheckUserOperatePopWindow(atx,callBack);
		}
		return instance;
	}

	private CheckUserOperatePopWindow(final Activity atx,CheckUserOperateUtil.OnCheckBack callBack) {
		super(atx);
		// 每个新的验证窗口从未答对开始，否则上次答对后关闭窗口不再返回登录界面
		correct = false;

		this.callBack = callBack;
		this.atx = atx;
		LayoutInflater inflater = (LayoutInflater) atx
				.getSystemService(atx.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(MResource.getIdByName(atx, "layout",
				"check_user_operate_layout"), null);
		sure = (Button) mMenuView.findViewById(MResource.getIdByName(atx, "id",
				"sure"));
		ed_check = (EditText) mMenuView.findViewById(MResource.getIdByName(atx,
				"id", "ed_check"));
		refresh = (ImageView) mMenuView.findViewById(MResource.getIdByName(atx, "id",
				"refresh"));
		check_drawable = (ImageView) mMenuView.findViewById(MResource.getIdByName(atx, "id",
				"check_drawable"));

		refresh.setOnClickListener(this);
		sure.setOnClickListener(this);

		ed_check.requestFocus();
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new ColorDrawable(0));
		// 设置外部不可点击
		this.setOutsideTouchable(false);
		// 设置窗口获取焦点
		this.setFocusable(true);
		
		// Clicking refresh runs onClick, which loads the first captcha image before the window is
		// shown.
		refresh.performClick();
		
		mMenuView.setFocusableInTouchMode(true);
		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

				// The window's Activity must be a LoginActivity, because any other Activity fails
				// this cast on dismiss.
				LoginActivity loginAtx =  (LoginActivity) CheckUserOperatePopWindow.this.atx;
				// Clearing instance here lets the next newInstance build a fresh window with its
				// own callback.
				dismissWindow();
				
				// Closing without a correct answer steps the login screen back one view, unless it
				// is already at the top.
				if(!correct&&!loginAtx.isTop()){
					loginAtx.popViewFromStack();
				}
			
				
			}
		});

	}
	
	/**
	 * Dismisses the held window only if it is showing, and clears instance in either case.
	 */
	public static void dismissWindow(){
		if(instance!=null&&instance.isShowing()){
			instance.dismiss();
		}
		instance = null;
		
		
		
	}

	
	@Override
	public void onClick(View v) {

		if (v.getId() == sure.getId()) {
			// The expected answer is the current image name without its first character, so for an
			// entry "x123" the user must type 123.
			String check = CheckUserOperateUtil.imgs[CheckUserOperateUtil.current].substring(1,
					CheckUserOperateUtil.imgs[CheckUserOperateUtil.current].length());

			if (!check.equals(ed_check.getText().toString().trim())) {

				refresh.performClick();

				ed_check.setText("");

				Toast.makeText(atx, "验证码错误，请输入正确的验证码。",
						Toast.LENGTH_SHORT).show();
			} else if (callBack!=null){
				
				// correct is set before dismiss so that the dismiss handler sees it and does not
				// pop the login view.
				correct = true;
				
				//成功回调
				callBack.onCheckSus();
				
				//刷新验证码
				refresh.performClick();
				
				//取消对话框
				this.dismiss();
			}

			
		} else if (v.getId() == refresh.getId()) {
			Drawable drawable = CheckUserOperateUtil.getCheckDrawable(atx);

			// A null drawable, when no image list could be loaded, leaves the previous image in
			// place.
			if (drawable != null) {
				check_drawable.setBackgroundDrawable(drawable);
			}
		}

	}

	
	
}
