/*
 * Builds a PIN-pad dialog entirely in code, collects digits into a fixed-length char buffer and,
 * on confirm, encrypts them before handing the results to a callback. The constructor sizes the
 * buffer and dot row from pwdLength, calls NativeJni.load, reads the screen orientation and lays
 * out the digit grid, shuffled from NativeJni.getRandomKey when asked. The resource setters,
 * setCustomView and setPasswordCallback must run before the dialog is first shown, because
 * onCreate and initView read those fields then. onClick routes each key to close, confirm, delete
 * or append. Confirm encrypts the PIN under a fresh random 24-character DESede key, passes that
 * key through NativeJni.encrypt, zeroes the char buffers and reports through mCallback.
 */
package com.zaltedex.smc.keyboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltedex.smc.jni.NativeJni;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SafekeyboardDialog extends Dialog  implements View.OnClickListener, View.OnTouchListener {

	private static final String LIB = "safekeyboard.lib";
	private static final String SO = "safekeyboard.so";
	/**
	 * Corner radius in pixels used for every rounded rectangle drawn here.
	 */
	private static final float RAD= 10;
	/**
	 * Gradient radius passed to every GradientDrawable, about 84.85 (sqrt(2) * 60).
	 */
	private static final float RADIUS = (float) (Math.sqrt(2) * 60);
	/**
	 * setCornerRadii takes four (x, y) pairs in the order top-left, top-right, bottom-right,
	 * bottom-left, so this rounds all four corners.
	 */
	private static final float[] RADII_ROUND ={RAD,RAD,RAD,RAD,RAD,RAD,RAD,RAD};
	/**
	 * Only the first two pairs are non-zero, so only the top corners are rounded; the dialog's top
	 * half uses this.
	 */
	private static final float[] RADII_ROUND_TOP ={RAD,RAD,RAD,RAD,0,0,0,0};
	/**
	 * Only the last two pairs are non-zero, so only the bottom corners are rounded; the key area
	 * uses this.
	 */
	private static final float[] RADII_ROUND_BOTTOM ={0,0,0,0,RAD,RAD,RAD,RAD};
	/**
	 * Row 0 is always the outer border gradient. createButtonBG reads row state and row state+1
	 * for the middle and inner layers, so BTN_NORMAL uses rows 1–2, BTN_PRESS rows 3–4 and
	 * BTN_DISABLE rows 5–6.
	 */
	private static final int [][] grayColor = {
		{-9145468, -10856084},//边框
		{-1, -3553073},//正常
		{-1250066, -1579030, -2105373, -2500131, -2763302},
		{-6316374, -8224366},//按下
		{-9079675, -8882297, -8684918, -7566438, -6908509},
		{-1250066, -1184273},//不可用
		{-2829095, -2565923, -2039581, -1579030, -1250066},
	};
	/**
	 * Has rows 0 to 4 only, so createBlueButtonSelector takes its disabled look from grayColor.
	 */
	private static final int [][] blueColor = {
		{-13398838, -16489562},//边框
		{-5184773, -16416319},//正常
		{-11223308, -12208915, -13785629, -15559464, -16544815},
		{-7944215, -14970933},//按下
		{-16610607, -15690793, -13982494, -12143122, -11091979},
	};
	/**
	 * Row offsets into the color tables for createButtonBG; each state uses its row and the next
	 * one.
	 */
	private static final int BTN_NORMAL = 1;
	private static final int BTN_PRESS = 3;
	private static final int BTN_DISABLE = 5;
	
	private Context mContext;
	private Window mWindow;
	
	/** 关闭 */
	private Button mBtnClose;
	
	/** 密码点 */
	private ImageView[] mIvPwdPoint;
	
	/**  提示信息 */
	private String tips;
	
	/** 密码输入框 */
	private char[] passwordChar;
	
	/** 数字键盘区域 */
	private Button[] mBtnPwdKey;
	/**
	 * Read without a null check in onClick and cancel, so it must be set before the user can
	 * close, confirm or cancel.
	 */
	private SafekeyboardDialog.OnPasswordCallback mCallback;
	/**
	 * Doubles as array index and view id. It is only incremented, so the single initView pass
	 * fills indices 0 to 11.
	 */
	private int mButtonId = 0;
	/**
	 * Stays true when the configuration reports neither landscape nor portrait.
	 */
	private boolean mIsPortrait = true;
	
	/**
	 * 数字键盘，用于数字随机
	 */
	private int[][] mNumbers;
	/**
	 * When set, onCreate shows this view in place of the generated layout, so no key or dot views
	 * are created.
	 */
	private View mContentView;
	/**
	 * Together with mChangePwd, makes the first delete press wipe the whole PIN instead of one
	 * digit.
	 */
	private boolean mIsFirst = true;
	
	/** 修改密码 */
	private boolean mChangePwd = false;
	/**
	 * When false and no number-key resources are given, digit keys get a fixed background and text
	 * color with no pressed look.
	 */
	private boolean enableBtnState;
	/**
	 * -1 means no resource was supplied and initView draws the built-in version; the setters below
	 * store real ids.
	 */
	private int mLockResId = -1;
	private int mTopBgResId = -1;
	private int mBottomBgResId = -1;
	private int mPwdResId = -1;
	private int mPwdInputResId = -1;
	private int mNumberKeySelectorResId = -1;
	private int mDelKeySelectorResId = -1;
	private int mOkKeySelectorResId = -1;
	private int mCloseSelectorResId = -1;
	private int mNumberKeyColorSelectorResId = -1;
	private int mDelKeyColorSelectorResId = -1;
	private int mOkKeyColorSelectorResId = -1;

	/**
	 * Returns early if libsmc.so already sits in the app files directory. Otherwise it copies
	 * assets/so/<abi>/libsmc.so there in 1 KB chunks, with the folder chosen by getCPU.
	 */
	private void copyLib() {
		String[] files = mContext.getFilesDir().list();
		for (int i = 0; i < files.length; i++) {
			if ("libsmc.so".equals(files[i])) {
				return;
			}
		}
		OutputStream os = null;
		InputStream is = null;
		try {
			os = mContext.openFileOutput("libsmc.so", Context.MODE_WORLD_WRITEABLE);
			is = mContext.getAssets().open("so/" + this.getCPU() + "/libsmc.so");
			byte[] buffer = new byte[1024];
			int count;
			// read returns -1 at end of stream; count can be less than 1024 on the last chunk, so
			// only count bytes are written.
			while ((count = is.read(buffer)) != -1) {
				os.write(buffer, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes both streams on success and on IOException; a failure while closing is only
			// printed.
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Maps Build.CPU_ABI to an asset folder by substring, and the test order decides ties. For
	 * example "x86_64" matches "x86", and "arm64-v8a" falls through to "armeabi".
	 */
	private String getCPU() {
		String cpu;
		String abi = Build.CPU_ABI;
		if (abi.contains("mips")) {
			cpu = "mips";
		} else if (abi.contains("x86")) {
			cpu = "x86";
		} else if (abi.contains("armeabi-v7a")) {
			cpu = "armeabi-v7a";
		} else {
			cpu = "armeabi";
		}
		return cpu;
	}
	
	/**
	 * Draws each character uniformly from a 62-character alphanumeric alphabet with SecureRandom.
	 * A size of 0 or less returns an empty array.
	 */
	private static char[] getRandomCharArray(int size) {
		if (size <= 0) {
			return new char[0];
		}
		char[] dst = new char[size];
		// Every character is ASCII, so in UTF-8 a 24-character result becomes exactly 24 key
		// bytes, the DESede key length used in encryptDESede.
		String source = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		SecureRandom r = new SecureRandom();
		for (int i = 0; i < size; i++){
			int index = r.nextInt(source.length());
			dst[i] = source.charAt(index);
		}
		return dst;
	}
	
	/**
	 * Builds a String from buf through a (int, int, char[]) constructor reached by reflection. If
	 * the runtime has no such constructor, it falls back to new String(buf); any other reflection
	 * failure is rethrown unchecked.
	 */
	private String modifyableString (char[] buf){
		try {
			Constructor<String> c = String.class.getDeclaredConstructor(new Class[]{Integer.TYPE, Integer.TYPE, char[].class});
			c.setAccessible(true); //我知道私有构造函数是不允许外部调用的
			return c.newInstance(0, buf.length, buf);
		} catch (NoSuchMethodException e) { //JVM的String无此构造函数
			return new String(buf);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Encodes each byte as two uppercase hex digits, so {0x0A, -1} gives "0AFF". A null or empty
	 * input returns null, not "".
	 */
	private static String bytesToHexString(byte[] data) {
		StringBuffer stringBuffer = new StringBuffer();   
		if (data == null || data.length == 0) {
			return null;   
		}
		for (int i = 0; i < data.length; i++) {
			// Masking with 0xff turns a negative byte such as -1 into 255 ("ff") and not
			// "ffffffff".
			String oneByte = Integer.toHexString(data[i] & 0xff);
			if (oneByte.length() == 1) {
				// Single-digit values such as "a" are padded to "0a" so every byte takes exactly
				// two characters.
				oneByte = '0' + oneByte;
			}
			stringBuffer.append(oneByte.toUpperCase());
		}
		return stringBuffer.toString();
		
	}
	
	/**
	 * 设置密码回调
	 * @param callback
	 */
	public void setPasswordCallback(SafekeyboardDialog.OnPasswordCallback callback) {
		this.mCallback = callback;
	}

	/**
	 * 自定义view
	 * @param view
	 */
	public void setCustomView(View view) {
		// Must be called before show; onCreate then skips initView, so mIvPwdPoint and mBtnPwdKey
		// stay unfilled.
		this.mContentView = view;
	}
	/**
	 * 设置外层背景修改
	 * 
	 * @param topDrawableId
	 *            上背景图片
	 * @param bottomDrawableId
	 *            下背景图片
	 */
	public void setBg(int topDrawableId,int bottomDrawableId){
		// Like the other resource setters, these ids are read only in initView, so later calls do
		// not change a dialog already built.
		mTopBgResId = topDrawableId;
		mBottomBgResId = bottomDrawableId;
	}
	/**
	 * 设置锁的图标修改
	 * 
	 * @param lockDrawableId
	 *            锁图片
	 */
	public void setLock(int lockDrawableId){
		mLockResId = lockDrawableId;
	}
	/**
	 * 设置密码框的背景修改
	 * 
	 * @param keyDrawableId
	 *            密码框背景图片
	 * @param keyPointDrawableId
	 *            密码点图片
	 */
	public void setPwdBg(int keyDrawableId,int keyPointDrawableId){
		mPwdResId = keyDrawableId;
		mPwdInputResId = keyPointDrawableId;
	}
	/**
	 * 设置键盘的背景修改
	 * 
	 * @param keyNumberSelectorId
	 *            数字键盘背景
	 * @param delKeySelectorId
	 *            删除按键背景
	 * @param okKeySelectorId
	 *            确认按键背景
	 */
	public void setKeySelector(int keyNumberSelectorId,int delKeySelectorId,int okKeySelectorId){
		mNumberKeySelectorResId = keyNumberSelectorId;
		mDelKeySelectorResId = delKeySelectorId;
		mOkKeySelectorResId = okKeySelectorId;
	}
	/**
	 * 设置关闭按钮修改方法
	 * 
	 * @param closeSelectorId
	 *            关闭背景
	 */
	public void setCloseSelectorBg(int closeSelectorId){
		mCloseSelectorResId = closeSelectorId;
	}
	
	/**
	 * 设置按键的字体颜色修改
	 * 
	 * @param delKeyColorId
	 *            删除按键
	 * @param keyNumberColorId
	 *            按键
	 * @param okKeyColorId
	 *            确认按键
	 */
	public void setKeyColorSelector(int keyNumberColorId,int delKeyColorId,int okKeyColorId){
		mNumberKeyColorSelectorResId = keyNumberColorId;
		mDelKeyColorSelectorResId = delKeyColorId;
		mOkKeyColorSelectorResId = okKeyColorId;
	}
	
	public SafekeyboardDialog(Context context, int pwdLength, String tips,boolean enableBtnState,boolean randomNumber, boolean changePwd) {
		super(context);
		this.mContext = context;
		this.mWindow = getWindow();
		// pwdLength fixes both the number of dots and the buffer size, and a full buffer is what
		// enables confirm.
		this.mIvPwdPoint = new ImageView[pwdLength];
		
		this.tips = tips;
		// Filled with '\0', which marks empty slots; the digits entered always occupy a contiguous
		// prefix.
		this.passwordChar = new char[mIvPwdPoint.length];
		// Twelve cells fit both layouts: 4 rows × 3 in portrait and 2 rows × 6 in landscape.
		this.mBtnPwdKey = new Button[12];
		this.mChangePwd = changePwd;
		this.enableBtnState = enableBtnState;
		// Runs before initRandomNumber, which calls NativeJni.getRandomKey.
		NativeJni.load(context);
		//根据手机当前方向，选择数字排布
		int orientation=context.getResources().getConfiguration().orientation;
		if(orientation==Configuration.ORIENTATION_LANDSCAPE){//横屏
			mIsPortrait = false;
		}else if(orientation==Configuration.ORIENTATION_PORTRAIT){//竖屏
			mIsPortrait = true;
		}
		// Orientation must be known first, because it picks the grid shape that is filled here.
		initRandomNumber(randomNumber);
	}
	/**
	 * 数字随机排布
	 */
	private void initRandomNumber(boolean randomNumber){
		// Fetched even when randomNumber is false, but only read when it is true.
		int[] randomKey = NativeJni.getRandomKey();
		 if(mIsPortrait){
				// Row 3 holds delete, a digit and confirm; only its middle cell is shown as a
				// number.
				mNumbers = new int[][] {{1, 2, 3}, {4, 5, 6}, {7, 8, 9}, {0, 0, 0}};//竖排
		 }else{
			 // Five columns here, but initView builds six per row; column 5 of each row is delete
			 // or confirm, so mNumbers[i][5] is never read.
			 mNumbers = new int[][] {{1, 2, 3,4,5},{6,7,8,9,0}};//横排
		 }
		int count=0;
		if(randomNumber)
		for(int i=0;i<(mIsPortrait?4:2);i++){
			for(int j=0;j<(mIsPortrait?3:5);j++){
				mNumbers[i][j] = randomKey[count];
				if(count<9)count++;
			}
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置窗体属性
		setDialogFeature();
		//自定义view
		if(mContentView!=null){
			setContentView(mContentView);
		}else{
			// 初始化View
			initView();
		}
		//设置窗体大小
		if(!mIsPortrait){//横屏
			// Window size is a fraction of the display, for example 0.85 × 1920 by 0.45 × 1080 on
			// a 1920×1080 landscape screen, which gives 1632×486.
			setDialogScale(0.85, 0.45);//横屏
		}else{
			setDialogScale(0.85, 0.55);//竖屏
		}
	}
	
	/**
	 * 设置窗体属性：无标题、透明背景
	 */
	private void setDialogFeature() {
		mWindow.requestFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the rounded corners of the layer drawables show
		// through.
		mWindow.setBackgroundDrawableResource(android.R.color.transparent);
	}
	
	/**
	 * 设置窗体大小
	 */
	private void setDialogScale(double scaleWidth, double scaleHeight) {
		// Uses the full default display size, not the parent activity's size; on a 1080×1920
		// portrait screen the factors give 918×1056.
		Display d = mWindow.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = mWindow.getAttributes();
		int scaleWidth_ = (int) (d.getWidth() * scaleWidth);
		int scaleHeight_ = (int) (d.getHeight() * scaleHeight);
		p.height = scaleHeight_;
		p.width = scaleWidth_;
		mWindow.setAttributes(p);
		
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// 创建最外层基布局
		LinearLayout ll = new LinearLayout(mContext);
		// Vertical root holding two bands: llTop with the title row and dots, and llBottom with
		// the key grid.
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(llParams);
		
		// 创建最外层基布局上视图控件基础
		LinearLayout llTop = new LinearLayout(mContext);
		LinearLayout.LayoutParams llTopParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		if (mTopBgResId != -1) {
			llTop.setBackgroundResource(mTopBgResId);
		}else{
			llTop.setBackgroundDrawable(createDialogBGTop());
		}
		llTop.setOrientation(LinearLayout.VERTICAL);
		ll.addView(llTop, llTopParams);
		
		// 创建添加图布局显示锁、提示信息及关闭按钮
		RelativeLayout rlTop = new RelativeLayout(mContext);
		LinearLayout.LayoutParams rlTopParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		rlTopParams.gravity = Gravity.CENTER_HORIZONTAL;//gravity=1
		llTop.addView(rlTop, rlTopParams);
		
		//横竖屏拓扑
		LinearLayout titleLayout = new LinearLayout(mContext);
		RelativeLayout.LayoutParams titleLayoutParams=  new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// Only portrait centers the title row; in landscape it stays left so the dots can sit
		// beside the tips text.
		if(mIsPortrait){
			titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);  
		}
		rlTop.addView(titleLayout, titleLayoutParams);
		// 创建锁控件
		ImageView ivLock = new ImageView(mContext);
		if (mLockResId != -1) {
			ivLock.setImageResource(mLockResId);
		}else{
			// Without a lock resource the ImageView has no image.
			ivLock.setEnabled(false);
		}
		LinearLayout.LayoutParams llTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llTitleParams.gravity=Gravity.CENTER_VERTICAL; 
		llTitleParams.topMargin = dip2px(5);//距顶部5dp
		titleLayout.addView(ivLock,llTitleParams);
		
		// 创建提示信息控件
		TextView tvTips = new TextView(mContext);
		tvTips.setText(tips);
		tvTips.setTextColor(Color.parseColor("#747384"));
		tvTips.setTextSize(18);
		LinearLayout.LayoutParams llTipsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llTipsParams.gravity=Gravity.CENTER_VERTICAL; 
		llTipsParams.leftMargin = dip2px(10);//靠锁控件10dp
		llTitleParams.gravity=Gravity.CENTER_VERTICAL; 
		llTipsParams.topMargin = dip2px(5);//距顶部5dp
		titleLayout.addView(tvTips,llTipsParams);
		

		// 创建右上角关闭按钮
		mBtnClose = new Button(mContext);
		if (mCloseSelectorResId != -1) {
			mBtnClose.setBackgroundResource(mCloseSelectorResId);
		}else{
			// Casts mContext to Activity, so without a close selector id the dialog must be built
			// from an Activity context or this throws ClassCastException.
			mBtnClose.setBackgroundDrawable(createCloseIcon((Activity) mContext));
		}
		mBtnClose.setOnClickListener(this);
		RelativeLayout.LayoutParams ibCloseParams = new RelativeLayout.LayoutParams(
				dip2px(30), dip2px(30));
		ibCloseParams.rightMargin = dip2px(5);//靠右边5dp
		ibCloseParams.topMargin = dip2px(5);//靠上边5dp
		// Pins the close button to the top-right corner of rlTop, over the title row.
		ibCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ibCloseParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlTop.addView(mBtnClose, ibCloseParams);
		
		/*密码输入框层**********************start***************************************************/
		LinearLayout pwdLayout = new LinearLayout(mContext);
		pwdLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams pwdLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		pwdLayoutParams.topMargin = dip2px(15);//靠顶部
		pwdLayoutParams.bottomMargin = dip2px(15);
		// Portrait puts the dots on their own centered line; landscape appends them to titleLayout
		// after the tips text.
		if(mIsPortrait){
			pwdLayoutParams.gravity = Gravity.CENTER_HORIZONTAL; 
			llTop.addView(pwdLayout, pwdLayoutParams);
		}else{//横屏
			pwdLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			titleLayout.addView(pwdLayout, pwdLayoutParams);
		}
		// 创建输入框
		for (int i = 0; i < mIvPwdPoint.length; i++) {
			// 输入框背景
			RelativeLayout rlPwdPoint = new RelativeLayout(mContext);
			if (mPwdResId != -1) {
				rlPwdPoint.setBackgroundResource(mPwdResId);
			}else{
				rlPwdPoint.setBackgroundDrawable(createInputBoxBG());
			}
			LinearLayout.LayoutParams pwdPointParams = new LinearLayout.LayoutParams(dip2px(30),
					dip2px(30));
			pwdPointParams.leftMargin = dip2px(5);
			pwdPointParams.rightMargin = dip2px(5);
			pwdLayout.addView(rlPwdPoint, pwdPointParams);
			
			// controls: 黑点
			mIvPwdPoint[i] = new ImageView(mContext);
			if (mPwdInputResId != -1) {
				mIvPwdPoint[i].setImageResource(mPwdInputResId);
			}else{
				mIvPwdPoint[i].setImageDrawable(createBlackPoint());
			}
			// In change-password mode all dots start visible even though passwordChar is empty;
			// the first delete press clears them through mIsFirst.
			mIvPwdPoint[i].setVisibility(mChangePwd ? View.VISIBLE : View.INVISIBLE);
			RelativeLayout.LayoutParams llPointParams = new RelativeLayout.LayoutParams(dip2px(15), dip2px(15));
			// The 15dp dot is centered in its 30dp box.
			llPointParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);//中心位置
			rlPwdPoint.addView(mIvPwdPoint[i], llPointParams);
		}
	/*密码输入框层 ********************* end  ***************************************************/
		
	/*创建密码键盘层 ********************* start ************************************************/	
			
		LinearLayout llBottom = new LinearLayout(mContext);
		LinearLayout.LayoutParams llBottomParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		if (mBottomBgResId != -1) {
			llBottom.setBackgroundResource(mBottomBgResId);
		}else{
			llBottom.setBackgroundDrawable(createDialogBGBottom());
		}
		llBottom.setOrientation(LinearLayout.VERTICAL);
		ll.addView(llBottom, llBottomParams);
		
		//数字键盘
		int count = mIsPortrait?4:2;
		for (int i = 0;i<count; i++) {
			LinearLayout llLanguage = new LinearLayout(mContext);
			// The first row gets extra top padding and the last row extra bottom padding, so the
			// grid has even 5dp outer margins and 4dp gaps between rows.
			if(i==0){
				llLanguage.setPadding(dip2px(5),dip2px(5),dip2px(5),dip2px(2));
			}else if((mIsPortrait?i==3:i==1)){
				llLanguage.setPadding(dip2px(5),dip2px(2),dip2px(5),dip2px(5));
			}else{
				llLanguage.setPadding(dip2px(5),dip2px(2),dip2px(5),dip2px(2));
			}
			
			
			LinearLayout.LayoutParams llLangaugeParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			//占据空间
			llLangaugeParams.weight = 1;
			llLanguage.setOrientation(LinearLayout.HORIZONTAL);
			
			// Six columns in landscape, one more than mNumbers has per row, to make room for
			// delete and confirm.
			int countj = mIsPortrait?3:6;
			for (int j = 0; j < countj; j++) {
				//用于每个键盘的背景布局
				RelativeLayout rlPwdKey = new RelativeLayout(mContext);
				rlPwdKey.setPadding(dip2px(5),0,dip2px(5),0);
				
				LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				rlParams.weight = 1;
				llLanguage.addView(rlPwdKey,rlParams);
				
				mBtnPwdKey[mButtonId] = new Button(mContext);
				// The id equals the array index. Confirm always lands on index 11: portrait [3][2]
				// is 3*3+2 and landscape [1][5] is 6+5. setPwdPoint relies on this when it toggles
				// mBtnPwdKey[length-1].
				mBtnPwdKey[mButtonId].setId(mButtonId);
				mBtnPwdKey[mButtonId].setOnClickListener(this);
				RelativeLayout.LayoutParams pwdKeyParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				// Delete sits at portrait [3][0] (index 9) or landscape [0][5] (index 5).
				if(mIsPortrait?i==3&&j==0:i==0&&j==5){//删除按钮
					// onClick recognizes delete and confirm by this label text, so the labels and
					// the comparisons there must change together.
					mBtnPwdKey[mButtonId].setText("删除");
					mBtnPwdKey[mButtonId].setTextSize(20);
					if(mDelKeyColorSelectorResId!=-1){//字体颜色
						mBtnPwdKey[mButtonId].setTextColor(mContext.getResources().getColorStateList(mDelKeyColorSelectorResId));
					}else{
						mBtnPwdKey[mButtonId].setTextColor(createGrayButtonTextSelector());
					}
					if(mDelKeySelectorResId!=-1){
						mBtnPwdKey[mButtonId].setBackgroundResource(mDelKeySelectorResId);
					}else{
						mBtnPwdKey[mButtonId].setBackgroundDrawable(createGrayButtonSelector());
					}
				}else if((mIsPortrait?	(i==3 && j==2):(i==1 && j==5))){//确认按钮
					mBtnPwdKey[mButtonId].setText("确认");
					mBtnPwdKey[mButtonId].setTextSize(20);
					mBtnPwdKey[mButtonId].setTextColor(Color.WHITE);
					// Starts disabled; setPwdPoint enables it only when every dot is visible.
					mBtnPwdKey[mButtonId].setEnabled(false);
					if(mOkKeySelectorResId!=-1){
						mBtnPwdKey[mButtonId].setBackgroundResource(mOkKeySelectorResId);
					}else{
						mBtnPwdKey[mButtonId].setBackgroundDrawable(createBlueButtonSelector());
					}
				}else{
					// The label is the digit itself, and onClick appends charAt(0) of this text to
					// the PIN.
					mBtnPwdKey[mButtonId].setText(String.valueOf(mNumbers[i][j]));
					mBtnPwdKey[mButtonId].setTextSize(20);
					if(mNumberKeyColorSelectorResId!=-1){
						mBtnPwdKey[mButtonId].setTextColor(mContext.getResources().getColorStateList(mNumberKeyColorSelectorResId));
					}else if(!enableBtnState){//按键无按下状态
						mBtnPwdKey[mButtonId].setTextColor(Color.parseColor("#747384"));
					}else{
						mBtnPwdKey[mButtonId].setTextColor(createGrayButtonTextSelector());
					}
					if(mNumberKeySelectorResId!=-1){//按键
						mBtnPwdKey[mButtonId].setBackgroundResource(mNumberKeySelectorResId);
					}else{
						if(!enableBtnState){//按键无按下状态
							mBtnPwdKey[mButtonId].setBackgroundDrawable(createButtonBG(grayColor,BTN_NORMAL));
						}else{
							mBtnPwdKey[mButtonId].setBackgroundDrawable(createGrayButtonSelector());
						}
					}
				}
				pwdKeyParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);//居中
				rlPwdKey.addView(mBtnPwdKey[mButtonId], pwdKeyParams);
				mButtonId++;
			}
			llBottom.addView(llLanguage,llLangaugeParams);
		}
	
		/*创建密码键盘层 ********************* end  ************************************************/	
		setContentView(ll);
	}
	///dialog图片的创建
	/**输入框背景
	 * 
	 */
	@SuppressWarnings("deprecation")
	private LayerDrawable createInputBoxBG(){
	    // Three stacked layers: an outer border gradient, a middle gradient inset by 1px, and a
	    // white face inset by 3, 6, 3, 3 (left, top, right, bottom). Each smaller layer leaves the
	    // one beneath showing as a rim.
	    final  int []  colors1 = { -5000253, -6118734 };
		GradientDrawable gradientDrawable1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors1);//渐变
		gradientDrawable1.setShape(GradientDrawable.RECTANGLE);// 设置形状为矩形
		gradientDrawable1.setGradientRadius(RADIUS);// 设置半径
		gradientDrawable1.setCornerRadii(RADII_ROUND);
		//middle
		 final  int []  colors = { -2171166, -657930 };
			GradientDrawable gradientDrawable2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);//渐变
			gradientDrawable2.setShape(GradientDrawable.RECTANGLE);// 设置形状为矩形
			gradientDrawable2.setGradientRadius(RADIUS);// 设置半径
			gradientDrawable2.setCornerRadii(RADII_ROUND);
		GradientDrawable gradientDrawable3 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xffffffff, 0xffffffff });//渐变
		gradientDrawable3.setShape(GradientDrawable.RECTANGLE);// 设置形状为矩形
		gradientDrawable3.setGradientRadius(RADIUS);// 设置半径
		gradientDrawable3.setCornerRadii(RADII_ROUND);
		
		 LayerDrawable layerDrawable1 = new LayerDrawable(new Drawable[]{ 
				 gradientDrawable1,  
				 gradientDrawable2,  
				 gradientDrawable3}); 
		 // setLayerInset(index, left, top, right, bottom); index 0 keeps the full bounds.
		 layerDrawable1.setLayerInset(1, 1, 1, 1, 1);
		 layerDrawable1.setLayerInset(2, 3, 6, 3, 3);
		 return layerDrawable1;
	}
	/**创建按钮颜色渐变
	 * @return
	 */
	@SuppressWarnings("deprecation")
	static private StateListDrawable createBlueButtonSelector() {
		// StateListDrawable returns the first entry whose states match, so pressed must come
		// before enabled or an enabled pressed button would show the normal look.
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[]{android.R.attr.state_pressed}, createButtonBG(blueColor,BTN_PRESS));
		sld.addState(new int[]{android.R.attr.state_enabled}, createButtonBG(blueColor,BTN_NORMAL));
		// The leading minus makes this entry match only when the button is not enabled.
		sld.addState(new int[]{-android.R.attr.state_enabled}, createButtonBG(grayColor,BTN_DISABLE));
		return sld;
	}
	@SuppressWarnings("deprecation")
	static private LayerDrawable createButtonBG(int[][] color,final int i){
		// Row 0 of the table is the border. color[i] and color[i+1] fill the middle and inner
		// layers, so i must leave room for i+1 in the table.
		GradientDrawable gradientDrawable1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, color[0]);//渐变
		gradientDrawable1.setShape(GradientDrawable.RECTANGLE);// 设置形状为矩形
		gradientDrawable1.setGradientRadius(RADIUS);// 设置半径
		gradientDrawable1.setCornerRadii(RADII_ROUND);
		//middle
			GradientDrawable gradientDrawable2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, color[i]);//渐变
		gradientDrawable2.setShape(GradientDrawable.RECTANGLE);// 设置形状为矩形
		gradientDrawable2.setGradientRadius(RADIUS);// 设置半径
		gradientDrawable2.setCornerRadii(RADII_ROUND);
		GradientDrawable gradientDrawable3 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, color[i+1]);//渐变
		gradientDrawable3.setShape(GradientDrawable.RECTANGLE);// 设置形状为矩形
		gradientDrawable3.setGradientRadius(RADIUS);// 设置半径
		gradientDrawable3.setCornerRadii(RADII_ROUND);
		 LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{ 
				 gradientDrawable1, gradientDrawable2, gradientDrawable3}); 
		 layerDrawable.setLayerInset(1, 1, 1, 1, 1);
		 // The inner layer is inset more at the top (4) than at the sides (2) or bottom (3), which
		 // shows more of the middle layer along the top edge.
		 layerDrawable.setLayerInset(2, 2, 4, 2, 3);
		return layerDrawable;
	}
	/**创建按钮颜色渐变
	 * @return
	 */
	@SuppressWarnings("deprecation")
	static private StateListDrawable createGrayButtonSelector() {
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[]{android.R.attr.state_pressed}, createButtonBG(grayColor,BTN_PRESS));
		sld.addState(new int[]{android.R.attr.state_enabled}, createButtonBG(grayColor,BTN_NORMAL));
		sld.addState(new int[]{-android.R.attr.state_enabled}, createButtonBG(grayColor,BTN_DISABLE));
		return sld;
	}
	static private ColorStateList createGrayButtonTextSelector() {
		// Same first-match order as the drawable selectors: pressed text uses 0xffffffff, and
		// enabled and disabled share -9145468, the first border color in grayColor.
		return new ColorStateList(
				new int[][] { 
						new int[] { android.R.attr.state_pressed }, 
						new int[] { android.R.attr.state_enabled }, 
						new int[] { -android.R.attr.state_enabled } }, 
						new int[] { 0xffffffff, -9145468, -9145468 });
	}
	/**dialog背景
	 * 
	 */
	@SuppressWarnings("deprecation")
	private LayerDrawable createDialogBGTop(){
	    final  int []  colors1 = { -5000253, -6118734 };
		GradientDrawable gradientDrawable1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors1);//渐变
		gradientDrawable1.setShape(GradientDrawable.RECTANGLE);// 设置形状为矩形
		gradientDrawable1.setGradientRadius(RADIUS);// 设置半径
		gradientDrawable1.setCornerRadii(RADII_ROUND_TOP);
		//middle
		 final  int []  colors = { -328966, -1184273 };
			GradientDrawable gradientDrawable2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);//渐变
			gradientDrawable2.setShape(GradientDrawable.RECTANGLE);// 设置形状为矩形
			gradientDrawable2.setGradientRadius(RADIUS);// 设置半径
			gradientDrawable2.setCornerRadii(RADII_ROUND_TOP);
		 LayerDrawable layerDrawable1 = new LayerDrawable(new Drawable[]{ 
				 gradientDrawable1,  
				 gradientDrawable2}); 
		 // Bottom inset 0 lets the inner layer reach the bottom edge, where llBottom begins.
		 layerDrawable1.setLayerInset(1, 1, 1, 1, 0);
		 return layerDrawable1;
	}
	/**dialog背景
	 * 
	 */
	@SuppressWarnings("deprecation")
	private LayerDrawable createDialogBGBottom(){
	    final  int []  colors1 = { -9145468, -10856084 };
		GradientDrawable gradientDrawable1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors1);//渐变
		gradientDrawable1.setShape(GradientDrawable.RECTANGLE);// 设置形状为矩形
		gradientDrawable1.setGradientRadius(RADIUS);// 设置半径
		gradientDrawable1.setCornerRadii(RADII_ROUND_BOTTOM);
		//middle
		 final  int []  colors = { -6316373, -6316373 };
			GradientDrawable gradientDrawable2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);//渐变
			gradientDrawable2.setShape(GradientDrawable.RECTANGLE);// 设置形状为矩形
			gradientDrawable2.setGradientRadius(RADIUS);// 设置半径
			gradientDrawable2.setCornerRadii(RADII_ROUND_BOTTOM);
		 LayerDrawable layerDrawable1 = new LayerDrawable(new Drawable[]{ 
				 gradientDrawable1,  
				 gradientDrawable2}); 
		 // Unlike the top half, this one is inset 1px on all four sides.
		 layerDrawable1.setLayerInset(1, 1, 1, 1, 1);
		 return layerDrawable1;
	}
	/**创建点背景
	 * 
	 */
	@SuppressWarnings("deprecation")
	private GradientDrawable createBlackPoint(){
		// Two equal stops give a solid fill; OVAL makes it a round dot inside its 15dp box.
		int []  colors = { 0xff444444, 0xff444444 };
		GradientDrawable gradientDrawable3 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,  colors );
		gradientDrawable3.setShape(GradientDrawable.OVAL);
		return gradientDrawable3;
	}
	@SuppressWarnings("deprecation")
	private StateListDrawable createCloseIcon( Activity context){
		DisplayMetrics real = new DisplayMetrics();
        // The screen density is read from the Activity's display so the PNGs are decoded scaled to
        // it through inTargetDensity.
        context.getWindowManager().getDefaultDisplay().getMetrics(real);
        BitmapFactory.Options opts = new BitmapFactory.Options(); 
        opts.inTargetDensity = real.densityDpi; 
		// Decodes the close images from PNG byte arrays held in code; the normal image is d1 and
		// the pressed image is d2.
		BitmapDrawable d1 = new BitmapDrawable(BitmapFactory.decodeByteArray(PngCloseNormal.PNG,0,PngCloseNormal.PNG.length,opts));
		BitmapDrawable d2 = new BitmapDrawable(BitmapFactory.decodeByteArray(PngClosePress.PNG,0,PngClosePress.PNG.length,opts));
		StateListDrawable bg = new StateListDrawable();
		int pressed = android.R.attr.state_pressed;
		// Pressed is added before enabled so that, with first-match lookup, touch feedback wins.
		bg.addState(new int[]{pressed}, d2);
		int enable = android.R.attr.state_enabled;
		bg.addState(new int[]{enable}, d1);
		return bg;
	}
	// 键盘逻辑
	@Override
	public void onClick(View v) {
		// Every view that registers this listener is a Button.
		Button b = (Button) v;
		// 关闭
		if (v == mBtnClose) {
			// dismiss does not route through cancel, so onCancel fires once here.
			dismiss();
			this.mCallback.onCancel();
			return;
		}
		// 确认
		if (b.getText().toString().equals("确认")) {
			// The PIN's '\0'-free prefix is full here, so s1 holds all pwdLength digits.
			String s1 = modifyableString(passwordChar);
			// A fresh 24-character key for each confirm, which becomes 24 UTF-8 bytes for DESede.
			char[] s2 = SafekeyboardDialog.getRandomCharArray(24);
			String s3 = modifyableString(s2);
			// Hex ciphertext, or null if encryption threw.
			String desString = encryptDESede(s1,s3);
			String enRandomKey = NativeJni.encrypt(s3);
			// Counted before the zero-fill below; after Arrays.fill it would read 0.
			int len = getCharLength(passwordChar);
			Arrays.fill(s2, '\0');
			Arrays.fill(passwordChar, '\0');//清空
			mCallback.onPasswordEncryptFinish(enRandomKey,desString,len);
			dismiss();
			return;
		}
		// 处理删除
		if (b.getText().toString().equals("删除")) {
			// In change-password mode the dots start pre-filled, so the first delete clears
			// everything instead of one digit.
			if(mIsFirst&&mChangePwd){//修改密码，首次点击删除，重置密码
				Arrays.fill(this.passwordChar, '\0');
				setPwdPoint(0);
				mIsFirst = false;
				return;
			}
			// Ignores delete on an empty buffer.
			if (getCharLength(this.passwordChar) > 0) {
				this.deleteChar(this.passwordChar);
				this.setPwdPoint(getCharLength(this.passwordChar));
			}
			return;
		}
		// 输入数字
		if (getCharLength(this.passwordChar) < this.mIvPwdPoint.length) {
			appendChar(this.passwordChar, b.getText().charAt(0));
			setPwdPoint(getCharLength(this.passwordChar));
		}
	}

	/**
	 * Counts characters up to the first '\0'. For example ['1','2','\0','\0'] gives 2, and a full
	 * array gives its length.
	 */
	private int getCharLength(char[] chars) {
		int length = 0;
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == '\0') {
				return length;
			}
			length++;
		}
		return length;
	}

	/**
	 * Clears the last filled slot from the end, which keeps the filled prefix contiguous.
	 */
	private void deleteChar(char[] chars) {
		for (int i = chars.length - 1; i >= 0; i--) {
			if (chars[i] != '\0') {
				chars[i] = '\0';
				break;
			}
		}
	}

	/**
	 * Writes into the first empty slot; on a full array it changes nothing.
	 */
	private void appendChar(char[] chars, char c) {
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == '\0') {
				chars[i] = c;
				break;
			}
		}
	}

	/**
	 * 密码点的显示
	 * 
	 * @param length
	 */
	private void setPwdPoint(int length) {
		// Shows the first length dots and hides the rest.
		for (int i = 0; i < mIvPwdPoint.length; i++) {
			if (i < length) {
				mIvPwdPoint[i].setVisibility(View.VISIBLE);
			} else {
				mIvPwdPoint[i].setVisibility(View.INVISIBLE);
			}
		}
		// The last dot is visible only when length equals pwdLength. With pwdLength 6 and length
		// 5, dot 5 is hidden and confirm (index 11) stays disabled.
		if(mIvPwdPoint[mIvPwdPoint.length-1].getVisibility()==View.VISIBLE){//密码输满后才可确认
			mBtnPwdKey[mBtnPwdKey.length-1].setEnabled(true);
		}else{
			mBtnPwdKey[mBtnPwdKey.length-1].setEnabled(false);
		}
	}

	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes every touch event this listener receives.
		return true;
	}

	/**
	 * 3DES CBC模式加密，结果转为十六进制字符串
	 * @param plainText 明文
	 * @param secretKey 密钥
	 * @return 密文，失败时为null
	 */
	private static String encryptDESede(String plainText,String secretKey) {
		
		try {
			// Triple-DES in CBC mode with PKCS5 padding, so output is a multiple of 8 bytes. A
			// 6-digit PIN pads to 8 bytes, which is 16 hex characters.
			String algorithm = "DESede/CBC/PKCS5Padding";
			Cipher ci = Cipher.getInstance(algorithm);
			// DESede has an 8-byte block, so the CBC IV must be exactly 8 bytes.
			byte initibv[] = {50,51,52,53,54,55,56,57}; 
			// secretKey comes from getRandomCharArray(24), giving 24 ASCII bytes, the full
			// three-key DESede length.
			SecretKeySpec deskey = new SecretKeySpec(secretKey.getBytes("utf-8"), "DESede");
			
			ci.init(Cipher.ENCRYPT_MODE, deskey, new IvParameterSpec(initibv));//加密
			byte[] bArrayResult = ci.doFinal(plainText.getBytes("utf-8"));
			return SafekeyboardDialog.bytesToHexString(bArrayResult);
		} catch (Exception e) {
		}
		// Any failure, including a bad key length or an unsupported encoding, ends here with null.
		return null;
	}
	@Override
	public void cancel() {
		super.cancel();
		// Back press and outside touches go through cancel, so they report onCancel like the close
		// button.
		this.mCallback.onCancel();
	}
	/** 根据手机的分辨率从 dp 的单位 转成为 px(像素) */
	public int dip2px(float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest. At density 1.5, 5dp gives 7.5 + 0.5 = 8
		// px.
		return (int) (dpValue * scale + 0.5f);
	}
	/** 根据手机的分辨率从 px(像素) 的单位 转成为 dp */ 
	public int px2dip(float pxValue) { 
		final float scale = mContext.getResources().getDisplayMetrics().density; 
		// The inverse of dip2px with the same rounding. At density 2.0, 15px gives 7.5 + 0.5,
		// which truncates to 8dp.
		return (int) (pxValue / scale + 0.5f); 
	} 
	/** 根据手机的分辨率从 px(像素) 的单位 转成为 sp */ 
	public int px2sp(float pxValue) { 
		// Uses scaledDensity, which includes the user's font-size setting, not density.
		final float sdensity = mContext.getResources().getDisplayMetrics().scaledDensity;  
		return (int) (pxValue / sdensity + 0.5f); 
	} 
	/** 根据手机的分辨率从 sp 的单位 转成为 px(像素) */ 
	public int sp2px(float spValue) { 
		final float sdensity = mContext.getResources().getDisplayMetrics().scaledDensity; 
		// At scaledDensity 3.0, 18sp gives 54.5, which truncates to 54 px.
		return (int) (spValue * sdensity + 0.5f); 
	} 
	
	/**
	 * onCancel fires on close or cancel. onPasswordEncryptFinish receives the natively processed
	 * key, the hex ciphertext (possibly null) and the PIN length.
	 */
	public interface OnPasswordCallback {
		public void onCancel();
		public void onPasswordEncryptFinish(String enRandomKey,String password,int pwdLength);
	}
}
