/*
 * Singleton entry point that the game calls for login, payment, role-info upload and exit. The
 * first getInstance call stores the context, starts WLAppService, copies key material from
 * DesDeclaration into the service's static fields and records device info. Login first checks that
 * SDK init has completed and a session id exists. If not, it runs InitUtil.sdkInit, whose success
 * message reaches mHandler and retries doLogin. recycle logs out and stops the service.
 */
package com.game.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.game.sdk.domain.DesDeclaration;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.ParamJson;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.floatwindow.FloatViewImpl;
import com.game.sdk.init.InitUtil;
import com.game.sdk.init.NetCallBack;
import com.game.sdk.login.LoginUtils;
import com.game.sdk.shareprefreneces.PreferencesUtils;
import com.game.sdk.ui.ChargeActivity;
import com.game.sdk.ui.LoginActivity;
import com.game.sdk.util.DataSafeUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.Logger;
import com.game.sdk.util.NetTask;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Util;

public class WLSDKManager {
	private static WLSDKManager instance;
	private static Context acontext;

	private static OnLoginListener loginlist;
	private static boolean isShowQuikLogin = false;// 是否显示快速登录

	static {
		// Runs once when the class is first loaded, before any instance exists, and throws
		// UnsatisfiedLinkError if the library is missing.
		System.loadLibrary("ytsdk");// 动态加载ytsdk
	}

	/**
	 * 打开主界面handler
	 */
	private static final Handler mHandler = new Handler() {
		// The handler is built with no Looper argument, so it binds to the Looper of the thread
		// that initializes this class. Only INIT_SUS is handled, and other message codes are
		// ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case InitUtil.INIT_SUS:// 初始化成功
				doLogin();
				break;

			}
		}
	};

	protected static void doLogin() {
		// Needs both the stored init flag and a non-empty PHPSESSID. If either is missing, sdkInit
		// runs and doLogin is called again from mHandler once init succeeds.
		if (PreferencesUtils.getInitStatus(acontext)
				&& !TextUtils.isEmpty(GetDataImpl.PHPSESSID)) {
			LoginActivity.loginlistener = loginlist;// 登陆监听
			if (NetworkImpl.isNetWorkConneted(acontext)) {
				Intent intent = new Intent(acontext, LoginActivity.class);
				intent.putExtra("isShowQuikLogin", isShowQuikLogin);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				acontext.startActivity(intent);
			} else {
				Toast.makeText(acontext, "网络连接错误，请检查网络", Toast.LENGTH_SHORT)
						.show();
				// When offline, the login screen still opens, but quick login is forced off
				// whatever isShowQuikLogin holds.
				Intent intent = new Intent(acontext, LoginActivity.class);
				intent.putExtra("isShowQuikLogin", false);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				acontext.startActivity(intent);
			}
		} else {
			InitUtil.sdkInit(acontext, mHandler);// 未初始化,先初始化
		}
	}

	private WLSDKManager(Context ctx) {
		// Order matters: init below reads acontext, which getInstance must set before calling this
		// constructor.
		WLAppService.startService(ctx);
		WLAppService.desDeclaration = new DesDeclaration();
		WLAppService.keyValue = WLAppService.desDeclaration.getKeyValue();
		WLAppService.iv = WLAppService.desDeclaration.getIv();
		WLAppService.k = WLAppService.desDeclaration.getK();
		init();
	}

	private void init() {
		Intent i = new Intent(acontext, WLAppService.class);
		// Starts the service even if startService above already did, so onStartCommand can run
		// twice, and the null check in initPayChannels keeps the channel list from being rebuilt.
		acontext.startService(i);
		TelephonyManager tm = (TelephonyManager) acontext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// 手机信息---imei、手机型号
		DeviceMsg md = new DeviceMsg();
		md.imeil = tm.getDeviceId();// imei
		// A null line number is concatenated as text, so on release 9 this gives "null||android9".
		md.deviceinfo = tm.getLine1Number() + "||android"
				+ Build.VERSION.RELEASE;
		md.userua = Util.getUserUa(acontext);
		WLAppService.dm = md;
		Util.getGameAndAppId(acontext);
	}

	/**
	 * 游戏开发者调接口--实例化SDK
	 */
	public static synchronized WLSDKManager getInstance(Context context) {
		Logger.msg("SDK实例化成功");
		// A call from off the main thread is only logged, and the instance is still created.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			Logger.msg("实例化失败,未在主线程调用");
		}
		if (instance == null) {
			acontext = context;
			instance = new WLSDKManager(context);
		}
		// acontext keeps the first context passed in, and the argument on later calls is used only
		// if acontext is null.
		if (null == acontext) {
			acontext = context;
		}
		return instance;
	}

	/** 暴露给活动 无网 重新初始化 */
	public void SDKinit() {
		InitUtil.sdkInit(acontext, mHandler);// 无网络,初始化
	}

	/**
	 * 游戏开发者调接口--显示SDK登录/注册页面
	 */
	@SuppressWarnings("static-access")
	public void showLogin(Context context, boolean isQickLogin,
			OnLoginListener loginlistener) {
		// Writes static fields through the instance, so the latest call's flag and listener
		// replace earlier ones.
		this.isShowQuikLogin = isQickLogin;
		this.loginlist = loginlistener;// 登陆监听
		doLogin();
	}

	// 退出登陆
	public void logout(String mem_id, String token, Context context,
			NetCallBack callback) {
		LoginUtils.loginOut(mem_id, token, context, callback);
	}

	// 一键注册
	public void oneKeyLogin(Context context, String username, String password,
			NetCallBack callback) {
		// Registration runs with the stored acontext, not the context passed in.
		LoginUtils.regist(acontext, username, password, callback);
	}

	/**
	 * 游戏开发者调接口--支付
	 * 
	 * @param context
	 * @param mem_id
	 *            用户id
	 * @param token
	 *            用户token
	 * @param money
	 *            支付的金额
	 * @param serverID
	 *            服务器id
	 * @param productName
	 *            商品名称
	 * @param productDesc
	 *            商品描述
	 * @param attach
	 *            开发者自用透传参数
	 * @param paymentListener
	 *            支付监听
	 */

	public void showPay(Context context, String mem_id, String token,
			String money, String serverID, String productName,
			String productDesc, String attach,
			OnPaymentListener paymentListener) {
		// The checks run in order: network, non-empty amount, numeric amount, then amount above
		// zero. Each failure shows a toast and returns without calling the listener. For example,
		// "abc" fails the numeric check, and "0" or "-5" fails the last one.
		if (!NetworkImpl.isNetWorkConneted(context)) {
			Toast.makeText(acontext, "网络连接错误，请检查网络", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		if (money == null || "".equals(money)) {
			Toast.makeText(acontext, "请输入金额,金额为数字", Toast.LENGTH_SHORT).show();
			return;
		}

		double dmoney;
		try {
			dmoney = Double.parseDouble(money);
		} catch (NumberFormatException e) {
			Toast.makeText(acontext, "请输入金额,金额为数字", Toast.LENGTH_SHORT).show();
			return;
		}

		if (dmoney <= 0) {
			Toast.makeText(acontext, "充值金额要大于0", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(context, ChargeActivity.class);
		// The listener is passed through a static field, so a second showPay before the charge
		// screen finishes replaces it.
		ChargeActivity.paymentListener = paymentListener;
		// For "12.5" this puts the double 12.5, since 1250.0 divided by 100 is 12.5.
		intent.putExtra("money", Double.parseDouble(money) * 100 / 100);
		intent.putExtra("serverid", serverID);
		intent.putExtra("productname", productName);
		intent.putExtra("productdesc", productDesc);
		intent.putExtra("attach", attach); // 游戏调用支付透传参数
		intent.putExtra("userid", mem_id);
		// The member id is sent as both userid and roleid.
		intent.putExtra("roleid", mem_id);
		intent.putExtra("usertoken", token);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// ################玩家角色信息上传业务###############################
	public void getRoleInfo(Context context, int userUid, String userGameName,
			int userLevel, String server) {
		if (!WLAppService.isLogin) {
			Toast.makeText(acontext, "请先登录！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!NetworkImpl.isNetWorkConneted(context)) {
			Toast.makeText(acontext, "网络连接错误，请检查网络", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		String paramString = getPayParamsObjs(userUid, userGameName, userLevel,
				server).toString();

		new NetTask() {
			@Override
			protected void onPostExecute(String result) {
			};
		}.execute(context, "https://pay.sdk.example/sdk/Userinfo.php", paramString, true, true,
				true, true);
	}

	// ################玩家角色信息上传业务###############################

	/**
	 * 显示悬浮窗
	 */
	public void showFloatView() {
		if (!WLAppService.isLogin)
			return;
		Logger.msg("浮点启动");
		FloatViewImpl fvi = FloatViewImpl.getInstance(acontext);
		fvi.ShowFloat();
	}

	public void removeFloatView() {
		FloatViewImpl fvi = FloatViewImpl.getInstance(acontext);
		fvi.removeFloat();
	}

	// #########################游戏退出#############################
	public void recycle() {
		Logger.msg("回收资源");
		// Nothing happens when no user info is stored. Otherwise the success and failure callbacks
		// of the logout request both clear isLogin, remove the float view and stop the service.
		if (null != WLAppService.userinfo)
			LoginUtils.loginOut(WLAppService.userinfo.mem_id,
					WLAppService.userinfo.user_token, acontext,
					new NetCallBack() {
						@Override
						public void onInitSuccess(ResultCode msg) {
							WLAppService.isLogin = false;
							removeFloatView();
							Intent i = new Intent(acontext, WLAppService.class);
							acontext.stopService(i);
						}

						@Override
						public void onInitFail(ResultCode msg) {
							WLAppService.isLogin = false;
							removeFloatView();
							Intent i = new Intent(acontext, WLAppService.class);
							acontext.stopService(i);
						}
					});
	}

	// #########################游戏退出#############################

	// #########################公用方法#############################
	/* 获取角色信息上传的参数集合 */
	private static Object getPayParamsObjs(int userUid, String userGameName,
			int userLevel, String server) {
		ParamJson pjs = new ParamJson();
		pjs.setAppid(WLAppService.appid);
		// Reads WLAppService.userinfo and dm directly, so both must be set before getRoleInfo is
		// called.
		pjs.setUserid(WLAppService.userinfo.mem_id);
		pjs.setUser_token(WLAppService.userinfo.user_token);
		pjs.setImei(WLAppService.dm.imeil);
		pjs.setServer(server);
		pjs.setFrom("1");
		pjs.setAgentgame(WLAppService.agentid);
		pjs.setDeviceinfo(WLAppService.dm.deviceinfo);
		pjs.setUserua(WLAppService.dm.userua);

		pjs.setUserUid(userUid);
		pjs.setUserGameName(userGameName);
		pjs.setUserLevel(userLevel);

		pjs.setCode(DataSafeUtil.code + "");
		pjs.setClient_id(WLAppService.clientId + "");

		// The api token is derived from the action name "userinfo", the current time in
		// milliseconds and clientKey.
		pjs.setApi_token(DataSafeUtil.getApiToken("userinfo",
				System.currentTimeMillis(), WLAppService.clientKey));
		// params_key is computed over getParamsString, so every field must be set before this line
		// for it to be covered.
		pjs.setParams_key(DataSafeUtil.getIdentifyKey(pjs.getParamsString(),
				WLAppService.clientKey));
		return pjs.buildParams();
	}

}
