/*
 * Shows a draggable floating ball over other apps through the WindowManager, and opens a menu
 * whose items launch FloatWebActivity with signed user parameters. The window, its layout params,
 * the context and the single instance are static, so every caller shares one ball. getInstance
 * builds the window on first use and re-shows it on later calls. removeFloat detaches it and
 * clears the instance, so the next getInstance builds it afresh. A drag ends with a snap to the
 * nearest side edge, and a delayed handler message then swaps the icon for an edge-facing one.
 */
package com.game.sdk.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.game.sdk.WLAppService;
import com.game.sdk.domain.ParamJson;
import com.game.sdk.util.DataSafeUtil;
import com.game.sdk.util.MResource;

public class FloatViewImpl {

	protected static final String TAG = "FloatActivity";

	/**
	 * Shared by the static show, hide and remove methods. It is set when the window is first
	 * built.
	 */
	private static WindowManager mWindowManager;

	/**
	 * Root of the floating window. It is null when no window is attached, and the static methods
	 * test for that.
	 */
	private static RelativeLayout mFloatLayout;

	private  ImageView mFloatView;
	
	/**
	 * Holds the application context passed in by the constructor, so the static field keeps no
	 * activity alive.
	 */
	private static Context mContext;

	// 悬浮球所在的LayoutParams
	private static WindowManager.LayoutParams wmParams;

	/**
	 * Time of the last ACTION_DOWN, in milliseconds.
	 */
	private long startTime;
	/**
	 * Despite its name, holds the milliseconds elapsed since ACTION_DOWN, which decides whether a
	 * touch counts as a drag.
	 */
	private long endTime;
	private boolean isShow = false;
	private boolean isExist = false;
	private boolean isHide = false;
	private int density = 0;
	boolean isOne =true;
	/**
	 * Message code for the delayed switch to the edge icon.
	 */
	private final int PULL_OVER=0x001;

	private LinearLayout add_Group;
	private LinearLayout game_web;
	private LayoutInflater inflater;

	private static FloatViewImpl instance;
	
	private LinearLayout item_lay;
	private ImageView float_item_id;
	private LinearLayout float_item_user_lay;
	private LinearLayout float_item_gift_lay;
	private LinearLayout float_item_server_lay;

	/**
	 * Last touch position on the screen. Pullover uses it to pick the edge and the vertical
	 * position.
	 */
	private int ViewRawX;
	private int ViewRawY;
	/**
	 * Which edge the ball last snapped to. The handler reads it to choose the left or right icon.
	 */
	private boolean isleft=true;

	/**
	 * Creates the single instance on the first call. The constructor attaches the window, so even
	 * the first call then makes the layout visible through ShowFloat, as every later call does.
	 */
	public static synchronized FloatViewImpl getInstance(Context context) {
		if (instance == null) {
			instance = new FloatViewImpl(context);
		}
		
		if(mFloatLayout!=null){
			ShowFloat();
		}
		
		return instance;
	}

	private FloatViewImpl(Context c) {
		init(c.getApplicationContext());		

	}

	/**
	 * 初始化数据
	 */
	protected void init(Context showContext) {
		mContext = showContext;
		createFloatView();
	}

	/**
	 * 创建床台浮标显示的内容
	 */
	private void createFloatView() {
		// Guard that stops a second view from being added while one is attached. After removeFloat
		// nulls the layout, a new one is built here.
		if (mFloatLayout == null) {
			wmParams = new WindowManager.LayoutParams();
			mWindowManager = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			// 设置window type
			wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			// 设置图片格式，效果为背景透明
			wmParams.format = PixelFormat.RGBA_8888;
			// 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
			wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			// 调整悬浮窗口至左上角
			wmParams.gravity = Gravity.LEFT | Gravity.TOP;

			// 以屏幕左上角为原点，设置x、y初始值
			wmParams.x = 0;
			// Starts at the left edge, halfway down. For example, a display 1920 high gives y =
			// 960.
			wmParams.y = mWindowManager.getDefaultDisplay().getHeight() / 2;

			// 设置悬浮窗口长宽数据
			wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			LayoutInflater inflater = LayoutInflater.from(mContext);
			this.inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 获取浮动窗口视图所在布局
			mFloatLayout = (RelativeLayout) inflater.inflate(
					MResource.getIdByName(mContext, "layout", "float_layout"), null);
			
			// The view must be attached before init(), which looks up the children of
			// mFloatLayout.
			mWindowManager.addView(mFloatLayout, wmParams);
			init();
		}
	}

	/**
	 * Finds the child views by resource name, hides the menu and attaches the listeners. It must
	 * run after mFloatLayout is inflated.
	 */
	private void init() {
		mFloatView = (ImageView) mFloatLayout.findViewById(MResource.getIdByName(mContext,
				"id", "iv_float"));

		item_lay = (LinearLayout) mFloatLayout.findViewById(MResource
				.getIdByName(mContext, "id", "item_lay"));
		item_lay.setVisibility(View.GONE);
		float_item_id = (ImageView) mFloatLayout.findViewById(MResource
				.getIdByName(mContext, "id", "float_item_id"));
		float_item_user_lay = (LinearLayout) mFloatLayout.findViewById(MResource
				.getIdByName(mContext, "id", "float_item_user_lay"));
		float_item_gift_lay = (LinearLayout) mFloatLayout.findViewById(MResource
				.getIdByName(mContext, "id", "float_item_gift_lay"));
		float_item_server_lay = (LinearLayout) mFloatLayout.findViewById(MResource
				.getIdByName(mContext, "id", "float_item_server_lay"));
		
		add_Group = (LinearLayout) mFloatLayout.findViewById(MResource
				.getIdByName(mContext, "id", "add_Group"));
		game_web = (LinearLayout) mFloatLayout.findViewById(MResource
				.getIdByName(mContext, "id", "game_web"));

		// An UNSPECIFIED measure fills getMeasuredWidth and getMeasuredHeight before any layout
		// pass. The touch handler needs these to centre the ball on the finger.
		mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED));
		mFloatView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Every touch event restores the normal icon and full opacity, then centres the
				// position on the finger. For example, a raw point (300, 800) with a 100×100 icon
				// gives x = 250 and y = 800 − 50 − 25 = 725.
				mFloatView.setImageResource(MResource.getIdByName(mContext, "drawable",
						"floating_view_icon_normal"));
				wmParams.alpha = 1.0f;
				// getRawX是触摸位置相对于屏幕的坐标，getX是相对于按钮的坐标
				wmParams.x = (int) event.getRawX() - mFloatView.getMeasuredWidth()
						/ 2;
				// 25是系统状态栏的高度，
				wmParams.y = (int) event.getRawY() - mFloatView.getMeasuredHeight()
						/ 2 - 25;
				// 刷新
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					startTime = System.currentTimeMillis();
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					endTime = System.currentTimeMillis() - startTime;
					// The window only follows the finger once 200 ms have passed since the press,
					// so quick taps do not move it.
					if (endTime >= 200) {
						mWindowManager.updateViewLayout(mFloatLayout, wmParams);
					 	ViewRawX=(int) event.getRawX();
						ViewRawY=(int) event.getRawY();
					}
					break;
				}
				case MotionEvent.ACTION_UP: {

					endTime = System.currentTimeMillis() - startTime;
					// A release after at least 200 ms counts as the end of a drag and snaps the
					// ball. Shorter touches are left to the click listener.
					if (endTime >= 200) {
						if (isHide) {
							hidFloat();
						} else {
							// Stores the same centred position as wmParams, so Pullover keeps the
							// vertical spot where the ball was dropped.
							ViewRawX=(int) event.getRawX()- mFloatView.getMeasuredWidth()/ 2;						
							ViewRawY=(int) event.getRawY()- mFloatView.getMeasuredHeight() / 2 - 25;
							item_lay.setVisibility(View.GONE);
							Pullover();						
						}
					}

					break;
				}
				}
				// Returning false passes each event on to the view's own handling, which is what
				// delivers the click listener.
				return false;
			}
		});

		mFloatView.setOnClickListener(onclick);

		float_item_id.setOnClickListener(onclick);
		float_item_gift_lay.setOnClickListener(onclick);
		float_item_server_lay.setOnClickListener(onclick);
		float_item_user_lay.setOnClickListener(onclick);
		
	}

	/**
	 * Snaps the ball horizontally to the nearer edge. On a screen 1080 wide, ViewRawX 700 is more
	 * than 540, so x becomes 1080 and isleft becomes false. Removing any pending PULL_OVER first
	 * means only the latest drop schedules the icon change, one second later.
	 */
	private void Pullover() {
		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		wmParams.x=0;
		wmParams.y=ViewRawY;
		item_lay.setVisibility(View.GONE);	
		isleft=true;
		if (ViewRawX>screenWidth/2) {
			wmParams.x= screenWidth;
			isleft=false;
		}	
		mWindowManager.updateViewLayout(mFloatLayout, wmParams);
		handler.removeMessages(PULL_OVER);
		Message m=handler.obtainMessage(PULL_OVER);
		handler.sendMessageDelayed(m, 1000);
	}
	
	/**
	 * A tap on the ball opens the menu, and a tap on float_item_id closes it. Each of the three
	 * page items hides the ball and opens its page with freshly built parameters.
	 */
	private View.OnClickListener onclick =new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		if (v.getId()==mFloatView.getId()) {
			item_lay.setVisibility(View.VISIBLE);
			mFloatView.setImageResource(MResource.getIdByName(mContext, "drawable",
					"floating_view_icon_normal"));
			return;
		}
	
		if (v.getId()==float_item_id.getId()) {
			item_lay.setVisibility(View.GONE);
			return;
		}
		if (v.getId()==float_item_user_lay.getId()) {
			hidFloat();
			web("用户中心",url(Constant.FLOAT_USER_URL), getUserParams());
			
		}else if (v.getId()==float_item_gift_lay.getId()) {
			hidFloat();
			web("礼包中心", url(Constant.FLOAT_GIFT_URL), getUserParams());
			
		}else if (v.getId()==float_item_server_lay.getId()) {
			hidFloat();
			web("客服中心", Constant.FLOAT_SERVER_URL, getUserParams());
		
		} 
	}
	};
	
	// 延时把悬浮球收到屏幕边缘
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// One second after a snap, shows the edge-facing icon for the side chosen in Pullover.
			// The layout is checked because removeFloat may have nulled it while the message
			// waited.
			if (msg.what==PULL_OVER) {
				if (isleft) {
					mFloatView.setImageResource(MResource.getIdByName(mContext, "drawable",
							"sdk_pull_left"));
				}else{
					mFloatView.setImageResource(MResource.getIdByName(mContext, "drawable",
							"sdk_pull_right"));
				}
				item_lay.setVisibility(View.GONE);
				if(mFloatLayout!=null)
				mWindowManager.updateViewLayout(mFloatLayout, wmParams);
			}
		};
	};
	
	/**
	 * Detaches the window and clears both the layout and the instance, so getInstance and
	 * ShowFloat start from nothing. mContext must already be set, since this method can fetch the
	 * window service from it.
	 */
	public static void removeFloat() {
		if (mFloatLayout != null) {
			mFloatLayout.removeAllViews();
			if (mWindowManager != null) {
				mWindowManager = (WindowManager) mContext
						.getSystemService(Context.WINDOW_SERVICE);
			}
			mWindowManager.removeView(mFloatLayout);
			mFloatLayout = null;
		}
		instance=null;
	}

	/**
	 * 获取固定请求参数
	 */
	protected ParamJson getUserParams() {
		// Reads the global session state from WLAppService, so userinfo and dm must be non-null.
		// params_key is set last because it is derived from getParamsString() and so covers every
		// field set before it. api_token uses the current time, so each call gives a new value.
		ParamJson params = new ParamJson();
		params.setAppid(WLAppService.appid);
		params.setImei(WLAppService.dm.imeil);
		params.setUserid(WLAppService.userinfo.mem_id);
		params.setFrom("1");
		params.setAgentgame(WLAppService.agentid);
		params.setDeviceinfo(WLAppService.dm.deviceinfo);
		params.setUserua(WLAppService.dm.userua);
		params.setUser_token(WLAppService.userinfo.user_token);
		params.setCode(DataSafeUtil.code + "");
		params.setClient_id(WLAppService.clientId + "");
		params.setApi_token(DataSafeUtil.getApiToken("float",
				System.currentTimeMillis(), WLAppService.clientKey));
		params.setIpaddrid(WLAppService.city_id);
		params.setParams_key(DataSafeUtil.getIdentifyKey(
				params.getParamsString(), WLAppService.clientKey));
		return params;

	}

	/**
	 * Does nothing without an instance. It re-shows an existing layout, or rebuilds the window if
	 * removeFloat has nulled it.
	 */
	public static void ShowFloat() {
		if (instance != null) {
			if (mFloatLayout!=null) {
				mFloatLayout.setVisibility(View.VISIBLE);
				return;
			}
			instance.createFloatView();
		}
	}

	/**
	 * GONE hides the ball but leaves the window attached, so ShowFloat can bring it back without
	 * rebuilding it.
	 */
	public static void hidFloat() {
		if (mFloatLayout != null) {
			mFloatLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Only stores a flag. It does not change the window's visibility.
	 */
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public boolean isShow() {

		return this.isShow;
	}

	 
	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because mContext is an application context, not an
	 * activity.
	 */
	public void web(String str, String urlStr) {//不带POST参数的
			
		Intent intent = new Intent(mContext, FloatWebActivity.class);
		intent.putExtra("url", urlStr);
		intent.putExtra("title", str);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
		
	}
	
	/**
	 * FloatWebActivity reads "params" back with getSerializableExtra and casts it to ParamJson.
	 */
	public void web(String str, String urlStr,ParamJson par) {//带POST参数的
		
		Intent intent = new Intent(mContext, FloatWebActivity.class);
		intent.putExtra("url", urlStr);
		intent.putExtra("title", str);
		intent.putExtra("params", par);
		intent.putExtra("type", "user");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
		
	}

	/**
	 * Returns its argument unchanged.
	 */
	public String url(String url) {
		return url;
	}

}
