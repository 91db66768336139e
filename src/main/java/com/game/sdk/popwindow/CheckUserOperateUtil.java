/*
 * Supplies the captcha images for CheckUserOperatePopWindow and decides whether a captcha is
 * needed at all. imgs loads lazily from a string array resource. current holds the index of the
 * last image shown, and the popup reads it to build the expected answer.
 */
package com.game.sdk.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.util.MResource;

import java.util.Random;

public class CheckUserOperateUtil {

	
public static String[] imgs = null;
	
	public static int current = 0;
	
	public static void initImgs(Context ctx){
		imgs = ctx.getResources().getStringArray(MResource.getIdByName(ctx, "array", "check_imgs_arr"));
	}
	
	/**
	 * Drops a leading "a" and returns any other string as given.
	 */
	public static String getCorrectString(String str){
		if(str.startsWith("a"))
			return str.substring(1,str.length());
		else 
			return str;
		
	}
	
	public static Drawable getCheckDrawable(Context ctx){
		
		
		
		
		if(imgs == null){
			
			
			initImgs(ctx);
			
			if(imgs == null){
				
				return null;
			}
		}
			
		
		if(imgs.length<0)
			return null;
			
		// The loop stops only when a draw equals the one before it, so current holds that repeated
		// index when the drawable is looked up.
		Random ran = new Random();
		int next = 0;
		// 反复随机取图，直到某次取到的下标与上一次相同为止
		while(true){
			
			
			 next = ran.nextInt(imgs.length);
			 if(next == current){
					break;
				}
			 current = next;
		
		}
		
		return ctx.getResources().getDrawable(MResource.getIdByName(ctx, "drawable", imgs[current]));
	}
	
	public interface OnCheckBack{
		
		public void onCheckSus();
		
		public void onCheckFail();
		
	}

	public static void showCheckUser(Activity atx,View layout,OnCheckBack callBack){
		
		UserLoginInfodao dao = UserLoginInfodao.getInstance(atx);
		
		int count = dao.getRegCount(atx);
		
		// Fewer than three registrations skip the captcha and report success at once. Otherwise
		// the layout is hidden and the popup is centred over it.
		if(count<3){
			
			
			callBack.onCheckSus();
				
		}else{
			
			layout.setVisibility(View.GONE);
			
			CheckUserOperatePopWindow.newInstance(atx,callBack)
			.showAtLocation(layout, Gravity.CENTER, 0, 0);
		}
		
		
	
	}
	
}
