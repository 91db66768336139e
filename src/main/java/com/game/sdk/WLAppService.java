/*
 * Holds the SDK's process-wide state in static fields, which other classes fill and read, and runs
 * as a sticky foreground service. startService launches it only when isServiceRunning finds no
 * running instance of this class. Each onStartCommand then builds the local pay-channel list once
 * and moves the service to the foreground.
 */
package com.game.sdk;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.game.sdk.domain.ChannelMessage;
import com.game.sdk.domain.DesDeclaration;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.Proclamation;
import com.game.sdk.domain.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class WLAppService extends Service {

	/**
	 * Set only when startService actually launches the service.
	 */
	private static Context actx;

	public static int ttbrate =10;

	public static int yxb;
	
	public static String version = "1.0";// 版本号

	public static String url;// 服务器地址

	public static String gameid;// 游戏id

	public static String agentid;// 渠道id

	public static String appid;// 应用id
	
	public static byte[] iv;
	
	public static byte[] keyValue;
	
	public static String service_tel;
	public static String service_qq;
	public static String service_wx;
	public static String service_qqGroup;
	
	public static int isgift = 1;
	public static String city_id = "";
	
	public static DeviceMsg dm;// 设备信息

	public static Proclamation proclation;// 公告

	/**
	 * Defaults to an empty array, so initPayChannels leaves channelsAll empty unless entries are
	 * assigned before the first start command.
	 */
	public static ChannelMessage[] channelsArray = new ChannelMessage[] {};

	public static List<ChannelMessage> channels;// 支付通道

	public static List<ChannelMessage> channelsAll;// 本地配置支付通道

	public static UserInfo userinfo; // 用户登陆后返回的信息

	/**
	 * Cleared by WLSDKManager.recycle and checked before the float view is shown or role info is
	 * uploaded.
	 */
	public static boolean isLogin = false;

	/**
	 * Package-private so WLSDKManager can create it and copy keyValue, iv and k from it.
	 */
	static DesDeclaration desDeclaration;
	
	public static String clientId;
	public static String clientKey ;
	public static String clientIdentifier;
	
	public static char[] k;

	public static int loginFlag = 1;
	public static int is_update;
	public static int checked;
	public static String ip;
	public static String notice;

	public static void startService(Context context) {
		if (!isServiceRunning(context)) {
			actx = context;
			Intent i = new Intent(context, WLAppService.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(i);
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With START_STICKY the system may restart the service with a null intent, and the catch
		// keeps any exception here from stopping the steps below.
		try {
			intent.getStringExtra("login_success");
		} catch (Exception e) {
		}
		initPayChannels();
		handCommand();
		return START_STICKY;
	}

	/**
	 * 初始化本地配置的充值通道
	 */
	private void initPayChannels() {
		// The null check makes this run once per process, so repeated start commands do not
		// renumber or duplicate channels. Ids are 1-based: a three-entry array yields ids 1, 2 and
		// 3.
		if (null == channelsAll) {
			channelsAll = new ArrayList<ChannelMessage>();
			if (channelsArray.length > 0) {
				for (int i = 0; i < channelsArray.length; i++) {
					channelsArray[i].channelId = i + 1;
					channelsAll.add(channelsArray[i]);
				}
			}
		}
	}

	private void handCommand() {

		int NOTIFICATION_ID = 1;
		Notification notification = new Notification(0, "",
				System.currentTimeMillis());
		Intent notificationIntent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(this, "", "", contentIntent);
		// Uses notification id 1, built with an empty title and text and a PendingIntent for an
		// empty Intent.
		startForeground(NOTIFICATION_ID, notification);
	}

	/** 判断service是否启动 */
	public static boolean isServiceRunning(Context mContext) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);
		if (serviceList == null || serviceList.size() == 0) {
			return false;
		}
		// Matches by fully qualified class name against each returned service entry.
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(
					WLAppService.class.getName()) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
}
