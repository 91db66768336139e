/*
 * Builds the payment screen. It inflates a portrait or landscape layout to match the current
 * orientation, fills in the product name, the list price and the channel price, and lists payment
 * channels taken from the shared WLAppService.channels list. The inner adapter creates the list
 * rows and reuses row views through a holder stored in each row's tag. Callers add behaviour
 * afterwards with setBackOnlist and setBackOnListItem. The view's own onClick does nothing.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.WLAppService;
import com.game.sdk.domain.ChannelMessage;
import com.game.sdk.domain.OnChargerListener;
import com.game.sdk.domain.PayInfo;
import com.game.sdk.util.MResource;
import com.game.sdk.util.PriceUtil;

public class ChargeView extends BaseView {


	private Context ctx;
	private ListView gv_pay_sort;
	private ImageView iv_ingame;
	private TextView tv_login;
	private ImageView tv_back;
	private TextView tv_productName;
	private TextView tv_money;
	private TextView tv_paymoney;
	private String ptbMoney;
	private GV_Adapter gv_adapter;
/**
 * Price shown in tv_money. Like channelmoney, it is read once from PayInfo in the constructor.
 */
private double money;
/**
 * Price shown in tv_paymoney, formatted the same way as money.
 */
private double channelmoney;
	private String productname;
	private boolean isPortrait;
	
	public ChargeView(Activity activity,OnChargerListener listener,PayInfo info) {
		ctx=activity.getApplicationContext();
		money=info.getPrice();
		channelmoney=info.getChannel_price();
		// The product name comes from the launching activity's intent extra "productname", not
		// from PayInfo. If the extra is absent, getStringExtra returns null and the name view
		// receives null text.
		productname=activity.getIntent().getStringExtra("productname");
		inflater = (LayoutInflater) ctx
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Orientation is read only once, at construction, so the chosen layout does not follow a
		// later rotation unless the view is built again.
		isPortrait = ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		if (isPortrait) {
			content_view = inflater.inflate(MResource.getIdByName(ctx,
					"layout", "sdk_charge"), null);
		} else {
			content_view = inflater.inflate(MResource.getIdByName(ctx,
					"layout", "sdk_charge_lan"),
					null);
		}
		gv_pay_sort=(ListView) content_view.findViewById(MResource.getIdByName(ctx,
				"id", "gv_pay_sort"));
		tv_back=(ImageView) content_view.findViewById(MResource.getIdByName(ctx,
				"id", "iv_back"));
		iv_ingame=(ImageView) content_view.findViewById(MResource.getIdByName(ctx,
				"id", "iv_more"));
		// The header's more icon and login text are hidden on this screen.
		iv_ingame.setVisibility(View.GONE);
		tv_login=(TextView) content_view.findViewById(MResource.getIdByName(ctx,
				"id", "tv_login"));
		tv_login.setVisibility(View.GONE);
		tv_productName=(TextView) content_view.findViewById(MResource.getIdByName(ctx,
				"id", "tv_pay_name"));
		tv_money=(TextView) content_view.findViewById(MResource.getIdByName(ctx,
				"id", "tv_money"));
		tv_paymoney=(TextView) content_view.findViewById(MResource.getIdByName(ctx,
				"id", "tv_pay_money"));
		tv_productName.setText(productname);
		// Both prices pass through PriceUtil.priceFormat and get the yuan suffix appended.
		tv_money.setText(PriceUtil.priceFormat(money)+"元");
		tv_paymoney.setText(PriceUtil.priceFormat(channelmoney)+"元");
		gv_adapter=new GV_Adapter();
		gv_pay_sort.setAdapter(gv_adapter);
		gv_pay_sort.setDividerHeight(1);
	}

	public static boolean ischarge=false;

	public void setBackOnlist(View.OnClickListener listener){
		tv_back.setOnClickListener(listener);
	}
	/**
	 * Item positions are indices into WLAppService.channels, because getItemId returns the
	 * position unchanged.
	 */
	public void setBackOnListItem(AdapterView.OnItemClickListener listener){
		gv_pay_sort.setOnItemClickListener(listener);
	}
	
	public View getContentView() {
		return content_view;
	}

	private class GV_Adapter extends BaseAdapter {
		private LayoutInflater inflater = (LayoutInflater) ctx
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public GV_Adapter() {
		}

		@Override
		public int getCount() {
			// Returns zero when the shared list is null, so the list shows empty. getItem and
			// getView index the list directly and rely on the ListView asking only for positions
			// below this count.
			return WLAppService.channels==null?0:WLAppService.channels.size();
		}

		@Override
		public Object getItem(int position) {
			return WLAppService.channels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View_hold_sort hold = null;
			// A null convertView means a fresh row, so the row is inflated and its subviews are
			// cached in a holder. A recycled row reads its holder back from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(MResource.getIdByName(ctx,
						"layout", "sdk_charge_item"),
						null);
				hold = new View_hold_sort();
				hold.img_alipay = (ImageView) convertView.findViewById(MResource.getIdByName(ctx,
						"id", "img_alipay"));
				hold.tv_pay_type = (TextView) convertView.findViewById(MResource.getIdByName(ctx,
						"id", "tv_pay_type"));
				hold.tv_pay_hint = (TextView) convertView.findViewById(MResource.getIdByName(ctx,
						"id", "tv_pay_hint"));
				hold.tv_pay_red=(TextView) convertView.findViewById(MResource.getIdByName(ctx,
						"id", "charger_red"));
				// 将Holder存储到convertView中
				convertView.setTag(hold);
			}
			// 从convertView中获取Holder
			hold = (View_hold_sort) convertView.getTag();
			ChannelMessage channel=WLAppService.channels.get(position);
			Resources rc=ctx.getResources();
			hold.tv_pay_type.setText(channel.channelDes);
			// The marker is hidden first on every bind, because a recycled row may have been a
			// gamepay row that made it visible. Only the gamepay branch shows it again.
			hold.tv_pay_red.setVisibility(View.GONE);
			// The channel type string picks the icon and hint text. A type that none of these
			// branches match leaves the icon and hint as they already were in the row view.
			if(channel.type.equals("gamepay")){

				hold.img_alipay.setBackgroundDrawable(rc.getDrawable(MResource.getIdByName(ctx,
					"drawable", "sdk_wlb")));
				// The hint shows WLAppService.yxb, and in brackets that value divided by ten,
				// formatted by PriceUtil with the yuan suffix.
				hold.tv_pay_hint.setText("余额："+WLAppService.yxb+"示例币 ("+PriceUtil.priceFormat(WLAppService.yxb/10)+"元)");
				hold.tv_pay_red.setVisibility(View.VISIBLE);
			}else if(channel.type.equals("alipay")){

				hold.img_alipay.setBackgroundDrawable(rc.getDrawable(MResource.getIdByName(ctx,
					"drawable", "sdk_alipay")));
				hold.tv_pay_hint.setText("推荐支付宝用户");
			}else if(channel.type.equals("zaltedex")){

				hold.img_alipay.setBackgroundDrawable(rc.getDrawable(MResource.getIdByName(ctx,
					"drawable", "sdk_tclpay")));
				hold.tv_pay_hint.setText("各银行储蓄卡/信用卡");
			}else if(channel.type.equals("heepay")){

				hold.img_alipay.setBackgroundDrawable(rc.getDrawable(MResource.getIdByName(ctx,
					"drawable", "sdk_wxpay")));
				hold.tv_pay_hint.setText("推荐微信用户");
			}else if(channel.type.equals("tenpay")){

				hold.img_alipay.setBackgroundDrawable(rc.getDrawable(MResource.getIdByName(ctx,
					"drawable", "sdk_tenpay")));
				hold.tv_pay_hint.setText("推荐财付通用户");
			}


			return convertView;
		}

	}

	
	/**
	 * Caches the four subviews of a row, so a rebind skips the findViewById lookups.
	 */
	static class View_hold_sort {
		private ImageView img_alipay;
		private TextView tv_pay_type;
		private TextView tv_pay_hint;
		private TextView tv_pay_red;
		
	}

	/**
	 * Clicks here are handled through the listeners passed to the two setters, not through this
	 * method.
	 */
	@Override
	public void onClick(View v) {
		
	}

}
