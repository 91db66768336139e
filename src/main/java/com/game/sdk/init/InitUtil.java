/*
 * Runs SDK startup over the network and keeps the results in static fields of WLAppService.
 * sdkInit posts app and device parameters to the init endpoint and stores the returned settings;
 * on success it chains sdkInitpay, which parses the pay channel list and then sends INIT_SUS to
 * the caller's Handler. sdkInitNotice fetches a notice for showNotice to display, and getCityId
 * looks up a city code using the ip that sdkInit stored. Failed init, pay and city requests are
 * retried through the Handler, each with its own static counter, until SDK_INIT_FAIL_COUNT is
 * reached. Every success callback drops its result and only dismisses the loading dialog when
 * ActivityTaskManager.isLoginStatus returns false.
 */
package com.game.sdk.init;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.WLAppService;
import com.game.sdk.domain.ChannelMessage;
import com.game.sdk.domain.ParamJson;
import com.game.sdk.domain.Proclamation;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.shareprefreneces.PreferencesUtils;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.DataSafeUtil;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetTask;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitUtil {
	private static final String TAG = "NetUtil";
	/**
	 * Message what sent to the caller's Handler once pay init succeeds; initPay and initNotice
	 * also pass it to Util.netResponseCommHandler.
	 */
	public static final int INIT_SUS = 0X01;
	/**
	 * Attempt limit for each retry counter: with 3, failures one and two schedule a retry, and the
	 * third resets the counter to 0 and stops.
	 */
	private static final int SDK_INIT_FAIL_COUNT = 3;
	private static InitUtil instance;
	/**
	 * Application context used by getCityId and getCityIdFromAli, so getInstance must have run
	 * before either is called.
	 */
	private static Context ctx;

	private InitUtil(Context ctx) {
		// Keeps the application context rather than the caller's, since this static field lives as
		// long as the process.
		InitUtil.ctx = ctx.getApplicationContext();
	}

	public static InitUtil getInstance(Context ctx) {
		// Created on the first call only; later calls use their argument just to refill ctx when
		// it is null.
		if (instance == null) {
			instance = new InitUtil(ctx);
		}
		if (InitUtil.ctx == null) {
			InitUtil.ctx = ctx.getApplicationContext();
		}
		return instance;
	}

	// 1获取支付方式
	public static void sdkInitpay(final Context context, final Handler handler) {
		InitUtil.getInstance(context).initPay(context, new NetCallBack() {
			@Override
			public void onInitSuccess(ResultCode resultCode) {
				if (!ActivityTaskManager.getInstance().isLoginStatus(context)) {
					try {
						DialogUtil.dismissDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
				try {
					JSONObject payJsonObject = new JSONObject(resultCode.data);
					// Key "a" holds the channel array as a string; if it is missing, getString
					// throws, the catch marks init as failed, and INIT_SUS is never sent.
					String channels = payJsonObject.getString("a");
					if (!TextUtils.isEmpty(channels)) {
						WLAppService.channels = getCustomPay(channels);
					}
					// The inited flag is set true only here, after the pay channels have parsed,
					// so INIT_SUS means the whole init chain has finished.
					PreferencesUtils.saveInitedStatus(true, context);
					handler.sendEmptyMessage(INIT_SUS);
				} catch (JSONException e) {
					PreferencesUtils.saveInitedStatus(false, context);
					e.printStackTrace();
				}
			}

			@Override
			public void onInitFail(ResultCode code) {
				// The retry is posted with no delay, unlike sdkInit; on the third failure the
				// counter resets and the handler is never told.
				PAY_INIT_COUNT++;
				if (PAY_INIT_COUNT >= SDK_INIT_FAIL_COUNT) {
					PAY_INIT_COUNT = 0;
				} else {
					handler.post(new Runnable() {

						@Override
						public void run() {
							InitUtil.sdkInitpay(context, handler);
						}
					});

				}
			}
		});
	}

	/**
	 * 获取公告
	 * 
	 * @param acontext
	 */
	public static void sdkInitNotice(final Context acontext) {
		// Notice fetching has no retry: onInitFail below does nothing, and the previously stored
		// notice stays in place.
		InitUtil.getInstance(acontext).initNotice(acontext, new NetCallBack() {
			@Override
			public void onInitSuccess(ResultCode resultCode) {
				if (!ActivityTaskManager.getInstance().isLoginStatus(acontext)) {
					try {
						DialogUtil.dismissDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
				String noticedata = resultCode.data;
				if (!TextUtils.isEmpty(noticedata)) {
					try {
						JSONObject noticeJsonObject = new JSONObject(noticedata);
						final Proclamation proclamation = new Proclamation();
						// Missing or null keys fall back to 0 and empty strings rather than
						// throwing.
						proclamation.proid = noticeJsonObject.isNull("a") ? 0
								: noticeJsonObject.getInt("a");
						proclamation.title = noticeJsonObject.isNull("b") ? ""
								: noticeJsonObject.getString("b");
						proclamation.content = noticeJsonObject.isNull("c") ? ""
								: noticeJsonObject.getString("c");
						// The stored notice is replaced only when there is none yet or the id
						// differs; a notice with the same id keeps the existing object.
						if (WLAppService.proclation == null) {
							WLAppService.proclation = proclamation;
						} else {
							if (WLAppService.proclation.proid != proclamation.proid) {
								WLAppService.proclation = proclamation;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onInitFail(ResultCode code) {

			}
		});

	}

	/**
	 * 公告
	 * 
	 * @param context
	 * @param inflater
	 */
	public static void showNotice(Context context, LayoutInflater inflater,
			final NoticeCallBack callBack) {
		// With no stored notice, the callback fires at once, so the caller's flow continues
		// whether or not a dialog is shown.
		if (null != WLAppService.proclation) {
			final Dialog notice_dialog = new Dialog(context,
					MResource.getIdByName(context, "style", "customDialog"));
			View noticelayoutView = inflater.inflate(
					MResource.getIdByName(context, "layout", "sdk_notice"),
					null);
			TextView noticetitle = (TextView) noticelayoutView
					.findViewById(MResource.getIdByName(context, "id",
							"tv_notic_title"));
			TextView noticecontent = (TextView) noticelayoutView
					.findViewById(MResource.getIdByName(context, "id",
							"tv_notice_content"));
			Button btn_nlogin = (Button) noticelayoutView
					.findViewById(MResource.getIdByName(context, "id",
							"btn_goin"));
			noticetitle.setText(WLAppService.proclation.title);
			noticecontent.setText(WLAppService.proclation.content);
			btn_nlogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					notice_dialog.dismiss();
				}
			});
			// 设置点击屏幕Dialog不消失
			notice_dialog.setCanceledOnTouchOutside(false);
			notice_dialog.setContentView(noticelayoutView);
			notice_dialog.show();
			// Any dismissal, whether from the button or from a cancel, reaches onCloseNotice
			// through this listener.
			notice_dialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							callBack.onCloseNotice();

						}
					});
		} else {
			callBack.onCloseNotice();
		}
	}

	/**
	 * Called once the notice dialog has closed, or straight away when there is no notice to show.
	 */
	public interface NoticeCallBack {
		public void onCloseNotice();
	}

	// 0.初始化参数
	public static void sdkInit(final Context context, final Handler handler) {
		if (!NetworkImpl.isNetWorkConneted(context)) {
			Toast.makeText(context, "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		// Clears the session id and the inited flag before the request, so neither carries over
		// from an earlier run.
		GetDataImpl.PHPSESSID = null;
		PreferencesUtils.saveInitedStatus(false, context);
		InitUtil.getInstance(context).init(context, new NetCallBack() {
			@Override
			public void onInitSuccess(ResultCode resultCode) {
				if (!ActivityTaskManager.getInstance().isLoginStatus(context)) {
					try {
						DialogUtil.dismissDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
				// Starts as an empty object so the second block still runs if parsing fails;
				// getString("e") then throws and the inited flag is set false.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject = new JSONObject(resultCode.data);
					WLAppService.checked = jsonObject.getInt("a");
					WLAppService.ip = jsonObject.getString("b");
					WLAppService.is_update = jsonObject.getInt("c");
					WLAppService.url = jsonObject.getString("d");
					// Pay init is chained only when fields "a" to "d" all parse; if any of them
					// throws, sdkInitpay is never called.
					InitUtil.sdkInitpay(context, handler);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					JSONObject service = null;
					// "e" is either an empty string or an object of service contacts;
					// getJSONObject is only reached when it is not empty.
					if (!"".equals(jsonObject.getString("e"))) {
						service = jsonObject.getJSONObject("e");
						if (service != null) {
							WLAppService.service_qq = service.getString("qq");
							WLAppService.service_wx = service.getString("wx");
							WLAppService.service_qqGroup = service
									.getString("qqgroup");
						}
					}
					if (DialogUtil.isShowing()) {
						try {
							DialogUtil.dismissDialog();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					PreferencesUtils.saveInitedStatus(false, context);
				}
			}

			@Override
			public void onInitFail(ResultCode code) {
				PreferencesUtils.saveInitedStatus(false, context);
				SDK_INIT_COUNT++;
				if (SDK_INIT_COUNT >= SDK_INIT_FAIL_COUNT) {
					SDK_INIT_COUNT = 0;
					if (DialogUtil.isShowing()) {
						try {
							DialogUtil.dismissDialog();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// Retries after 1000 ms. For example, failures one and two each schedule a
					// rerun, and the third dismisses the loading dialog and stops.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							InitUtil.sdkInit(context, handler);
						}
					}, 1000);
				}
			}
		});
	}

	/**
	 * Package-level static retry counters, shared by every call in the process and reset to 0 once
	 * the limit is reached.
	 */
	static int SDK_INIT_COUNT = 0;// 0初始化参数次数计数器
	static int PAY_INIT_COUNT = 0;// 1支付方式计数器
	static int CITYID_INIT_COUNT = 0;// 2城市参数次数计数器

	public static void getCityId(final Context context, final Handler handler) {
		// Checks the network through the static ctx rather than the context argument.
		if (!NetworkImpl.isNetWorkConneted(ctx)) {
			try {
				Util.showNetFailToast(ctx, "请检查网络", null);
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		getCityIdFromAli(new NetCallBack() {
			@Override
			public void onInitSuccess(ResultCode resultCode) {
				if (!ActivityTaskManager.getInstance().isLoginStatus(context)) {
					try {
						DialogUtil.dismissDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
				String city_id_content = resultCode.data;
				if (!TextUtils.isEmpty(city_id_content)) {
					try {
						JSONObject city_jsonobject = new JSONObject(
								city_id_content);
						// A missing "city_id" key throws and leaves the previous city_id as it
						// was.
						WLAppService.city_id = TextUtils
								.isEmpty(city_jsonobject.getString("city_id")) ? ""
								: city_jsonobject.getString("city_id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// An empty response clears the city code and shows a toast.
					WLAppService.city_id = "";
					Util.showNetFailToast(context, "获取城市代号失败了", resultCode);
				}
			}

			@Override
			public void onInitFail(ResultCode code) {
				CITYID_INIT_COUNT++;
				WLAppService.city_id = "";
				if (CITYID_INIT_COUNT >= SDK_INIT_FAIL_COUNT) {
					CITYID_INIT_COUNT = 0;
					Util.showNetFailToast(context, "获取支付方式失败", code);
				} else {
					handler.post(new Runnable() {

						@Override
						public void run() {
							// Each retry checks the network again before issuing a new request.
							if (!NetworkImpl.isNetWorkConneted(ctx)) {
								try {
									Util.showNetFailToast(ctx, "请检查网络", null);
									DialogUtil.dismissDialog();
								} catch (Exception e) {
									e.printStackTrace();
								}
								return;
							}
							getCityId(context, handler);
						}
					});
				}
			}
		});
	}

	// 0获取初始化参数
	public void init(final Context context, final NetCallBack callback) {
		if (!NetworkImpl.isNetWorkConneted(context)) {
			try {
				Util.showNetFailToast(context, "请检查网络", null);
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		String initurl = "https://pay.gamesdk.example/sdk/init.php";
		JSONObject jsonparam = InitUtil.getInitParamsObj();
		String params = jsonparam.toString();
		NetTask task = new NetTask() {
			/**
			 * 网络请求返回的处理
			 */
			@Override
			protected void onPostExecute(String result) {
				// 1数据为null执行失败回调初始化
				if (TextUtils.isEmpty(result)) {
					// Empty or unparseable responses reach onInitFail with a null ResultCode, so
					// implementations must not assume a code is present.
					callback.onInitFail(null);
				} else {
					try {
						JSONObject resultObject = new JSONObject(result);
						ResultCode resultCode = new ResultCode();
						resultCode.parseCommJson(resultObject);
						// Only code 1 counts as success; any other parsed code goes to onInitFail
						// with the parsed result.
						if (resultCode.code == 1) {
							callback.onInitSuccess(resultCode);
						} else {
							callback.onInitFail(resultCode);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						callback.onInitFail(null);
					}
				}
			}
		};

		task.execute(context, initurl, params, true, true, true, true);
	}

	public void initPay(final Context context, final NetCallBack callback) {
		if (!NetworkImpl.isNetWorkConneted(context)) {
			try {
				Util.showNetFailToast(context, "请检查网络", null);
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		String initurl = "https://pay.gamesdk.example/sdk/initpay.php";
		JSONObject jsonparam = InitUtil.getInitpayParamsObj();
		String params = jsonparam.toString();
		NetTask task = new NetTask() {
			/**
			 * 网络请求返回的处理
			 */
			@Override
			protected void onPostExecute(String result) {
				// Response parsing and the choice between success and failure are delegated to
				// Util.netResponseCommHandler.
				Util.netResponseCommHandler(INIT_SUS, result, callback);
			}

		};

		task.execute(context, initurl, params, true, true, true, true);
	}

	public void initNotice(final Context context, final NetCallBack callback) {
		if (!NetworkImpl.isNetWorkConneted(context)) {
			try {
				Util.showNetFailToast(context, "请检查网络", null);
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		String initurl = "https://pay.gamesdk.example/sdk/notice.php";
		JSONObject jsonparam = InitUtil.getNoticeParamsObj();
		String params = jsonparam.toString();
		NetTask task = new NetTask() {
			/**
			 * 网络请求返回的处理
			 */
			@Override
			protected void onPostExecute(String result) {
				Util.netResponseCommHandler(INIT_SUS, result, callback);
			}
		};

		task.execute(context, initurl, params, true, true, true, true);
	}

	/**
	 * params_key is computed from getParamsString() over the fields set before it, so it must stay
	 * after them and just before buildParams.
	 */
	public static JSONObject getInitParamsObj() {
		ParamJson paramJson = new ParamJson();
		paramJson.setAppid(WLAppService.appid);
		paramJson.setImei(WLAppService.dm.imeil);
		paramJson.setFrom("1");
		paramJson.setDeviceinfo(WLAppService.dm.deviceinfo);
		paramJson.setUserua(WLAppService.dm.userua);
		// api_token is derived from the endpoint name, the current time in milliseconds and
		// clientKey, so it differs on every call.
		paramJson.setCode(DataSafeUtil.code + "");
		paramJson.setClient_id(WLAppService.clientId + "");
		paramJson.setAgentgame(WLAppService.agentid);
		paramJson.setApi_token(DataSafeUtil.getApiToken("init",
				System.currentTimeMillis(), WLAppService.clientKey));
		paramJson.setVersion(WLAppService.version);
		paramJson.setParams_key(DataSafeUtil.getIdentifyKey(
				paramJson.getParamsString(), WLAppService.clientKey));
		return paramJson.buildParams();
	}

	/**
	 * Notice and pay requests send a smaller set than init: no device info, user agent, agent or
	 * version.
	 */
	public static JSONObject getNoticeParamsObj() {
		ParamJson paramJson = new ParamJson();
		paramJson.setAppid(WLAppService.appid);
		paramJson.setFrom("1");
		paramJson.setCode(DataSafeUtil.code + "");
		paramJson.setClient_id(WLAppService.clientId + "");
		paramJson.setApi_token(DataSafeUtil.getApiToken("notice",
				System.currentTimeMillis(), WLAppService.clientKey));
		paramJson.setParams_key(DataSafeUtil.getIdentifyKey(
				paramJson.getParamsString(), WLAppService.clientKey));
		return paramJson.buildParams();
	}

	public static JSONObject getInitpayParamsObj() {
		ParamJson paramJson = new ParamJson();
		paramJson.setAppid(WLAppService.appid);
		paramJson.setFrom("1");
		paramJson.setCode(DataSafeUtil.code + "");
		paramJson.setClient_id(WLAppService.clientId + "");
		paramJson.setApi_token(DataSafeUtil.getApiToken("initpay",
				System.currentTimeMillis(), WLAppService.clientKey));
		paramJson.setParams_key(DataSafeUtil.getIdentifyKey(
				paramJson.getParamsString(), WLAppService.clientKey));
		return paramJson.buildParams();
	}

	/**
	 * Builds the pay channel list with ids numbered from 1 in order; for example,
	 * [{a:"x",b:"P"},{a:"y",b:"Q"}] gives ids 1 and 2, both named from "b".
	 */
	public static List<ChannelMessage> getCustomPay(String channalName) {
		List<ChannelMessage> channelMessages = new ArrayList<ChannelMessage>();
		List<ChannelMessage> defalt_channelMessages = null;
		try {
			JSONArray channalsArray = new JSONArray(channalName);
			// 服务端配置信息
			int customId = 1;
			for (int i = 0; i < channalsArray.length(); i++) {
				JSONObject object = (JSONObject) channalsArray.get(i);
				// 1渠道id
				String channerId = (String) object.get("a");
				// One entry with an empty id discards the whole list, including entries already
				// accepted, and returns channelsAll.
				if (TextUtils.isEmpty(channerId)) {
					// 渠道id为空时整个配置作废，使用默认的支付方式
					return WLAppService.channelsAll;
				}
				// 渠道名称
				if (searchPayway(channerId)) {
					String payName = object.getString("b");
					channelMessages.add(new ChannelMessage(customId, payName,
							payName, channerId));
					customId++;
				}
			}
			defalt_channelMessages = channelMessages;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 没有当前服务商支持的支付方式时运用默认的支付方式
		if (defalt_channelMessages == null || defalt_channelMessages.size() <= 0) {
			defalt_channelMessages = WLAppService.channelsAll;
		}
		return defalt_channelMessages;
	}

	/**
	 * 目前所有支付方式均视为支持
	 * 
	 * @param channerId
	 * @return
	 */
	private static boolean searchPayway(String channerId) {
		// Returns true for every id, so each entry with a non-empty id is added.
		return true;
	}

	/**
	 * 获取城市代号
	 * 
	 * @param callBack
	 */
	public static void getCityIdFromAli(final NetCallBack callBack) {
		// Appends WLAppService.ip, which sdkInit sets from key "b", so the lookup is only
		// meaningful after sdkInit has succeeded.
		new NetTask() {
			@Override
			protected void onPostExecute(String result) {
				// Passes 0X00 here, whereas initPay and initNotice pass INIT_SUS.
				Util.netResponseCommHandler(0X00, result, callBack);
			}
		}.execute(ctx, Constant.URL_CITY_ID + WLAppService.ip, null, false, false, false, false);
	}

}
