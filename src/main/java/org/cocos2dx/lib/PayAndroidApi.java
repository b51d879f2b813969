/*
 * Connects a cocos2d-x native layer to an SMS purchase SDK, and reads the SIM's subscriber ID to
 * classify the carrier. Building an instance stores the context and the instance in static fields,
 * creates the main-thread Handler, and posts SDK setup through it. Pay posts Purchase to that
 * Handler. Purchase maps a small integer to a paycode and places the order, and the listener's
 * billing callback reports success or failure through nativePayResultToCPP. getSubscriberId and
 * getCarrietType fill the shared static mCarrietType, which stays unknown until one of them runs.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

public class PayAndroidApi
{
	
	private static final String LOG_TAG="PayAndroidApi";
	public static int CARRIET_TYPE_UNKNOWN = 0;
	public static int CARRIET_TYPE_CM = 1;
	public static int CARRIET_TYPE_CU = 2;
	public static int CARRIET_TYPE_CT = 3;


	private final static int PAY_RESULT_SUCCESS = 0;
	private final static int PAY_RESULT_FAILED = 1;
	private final static int PAY_RESULT_CANCEL = 2;
	private final static int PAY_RESULT_TIMEOUT = 3;


	/**
	 * Implemented in native code and receives one of the PAY_RESULT values; the shown code only
	 * ever passes success or failed.
	 */
	private native void nativePayResultToCPP(int nResult);


	public static PayAndroidApi actInstance = null;
	public static Context mContext = null;

	private static boolean mbDebug = true;
	
	public static final String PAY_JUESE        = "30000873560301"; //获取角色支付
	public static final String PAY_DUIHUAN1     = "30000873560303"; //游戏中兑换支付
	public static final String PAY_DUIHUAN2     = "30000873560302";
	public static final String PAY_CHONGZHI     = "30000838546204"; //充值支付
	public static final String PAY_BINGDONG     = "30000873560304";
	public static final String PAY_ZHADAN       = "30000873560305"; //炸弹点钱
	public static final String PAY_HUIFU        = "30000873560306"; //回复点钱
	public static final String PAY_FUHUO        = "30000873560307"; //复活点钱
	public static final String PAY_DALIBAO      = "30000873560308"; //大礼包

	public static final String PAY_ONE_CNET_LIBAO      = "30000852411211"; //一分钱点礼包
	private static SMSPurchase mPurchase = null;
	
	protected static Handler sMainThreadHandler = null;
	 protected OnSMSPurchaseListener mOnPurchaseListener = new OnSMSPurchaseListener()
	{
		@Override
		public void onInitFinish(int nCode) {
			String msg = "Init Result:" + SMSPurchase.getReason(nCode);
			LogD("mOnPurchaseListener onInitFinish " + msg);
		}
	
		@Override
		public void onBillingFinish(int nCode, HashMap arg1) {
			String msg = "PayResult: code = " + nCode; 
			// Code 1001 is the only value treated as success; the paycode and trade ID are added
			// to the log only when present and not blank. Every other code is reported to native
			// code as failed.
			if (nCode == 1001) {
				if (arg1 != null) {
					String paycode = (String) arg1.get("Paycode");
					if (paycode != null && paycode.trim().length() != 0)
						msg += ",Paycode:" + paycode;
					String tradeID = (String) arg1.get("TradeID");
					if (tradeID != null && tradeID.trim().length() != 0)
						msg += ",tradeid:" + tradeID;
				}
				nativePayResultToCPP(PAY_RESULT_SUCCESS);
			}else
			{
				msg = "PayResult: code = " + nCode + " Reason = " +SMSPurchase.getReason(nCode);
				nativePayResultToCPP(PAY_RESULT_FAILED);
			}
              LogD(msg);
			
		}
	};
	
	public static Object rtnActivity()
	{
		return actInstance;
	}
	
	/**
	 * Each construction overwrites the static context and instance. The Handler is created only
	 * once, on the constructing thread's Looper, so later posted work runs on whichever thread
	 * built the first instance.
	 */
	public PayAndroidApi(Context context)
	{
		mContext = context;
		actInstance = this;

		if(sMainThreadHandler==null){
			sMainThreadHandler = new Handler();
		}
		
		// SDK setup runs in the posted task, not in the constructor, so mPurchase stays null until
		// the Handler runs it; a failure there is only logged.
		runOnMainThread(new Runnable(){

			@Override
			public void run() {
				try {
					if (mPurchase == null)
						mPurchase = SMSPurchase.getInstance();
					mPurchase.setAppInfo(APPID, APPKEY, 1);
					mPurchase.smsInit(mContext, mOnPurchaseListener);
				} 
				catch (Exception e) {
					LogE("Developer info is wrong!e = " + e.getLocalizedMessage());
				}
				
			}
		});
	}
	

	   public void Purchase(int i) {
			// Ids without a case, such as 12 or -1, keep this default; for example, 19 selects
			// PAY_ONE_CNET_LIBAO and 3 selects PAY_CHONGZHI.
			String paycode = PAY_JUESE;
			LogD("Purchase paycode is:" + i);

			switch (i) {
				case 0:
					paycode = PAY_JUESE;
							break;
				case 1:
					paycode = PAY_DUIHUAN1;
					break;
				case 2:
					paycode = PAY_DUIHUAN2;
					break;
				case 3:
					paycode = PAY_CHONGZHI;
					break;
				case 4:
					paycode = PAY_BINGDONG;
					break;

				case 5:
					paycode = PAY_ZHADAN;
					break;

				case 6:
					paycode = PAY_HUIFU;
					break;
				case 7:
					paycode = PAY_FUHUO;
					break;
				case 8:
					paycode = PAY_DALIBAO;
					break;
				case 19:
					paycode = PAY_ONE_CNET_LIBAO;
					break;
			}

			try {
				// The outcome arrives later in onBillingFinish, not as a return value.
				mPurchase.smsOrder(mContext, paycode, mOnPurchaseListener);
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	   
	   int payId = 0;
	   
	   public void Pay(final int id) {
		   payId = id;
		   // The task reads the field payId when it runs, so it uses whatever id the latest Pay
		   // call stored at that moment.
		   runOnMainThread(new Runnable(){

			@Override
			public void run() {
				Purchase(payId);
			}});
	   }
	   
	    public static void runOnMainThread(Runnable r) {
			// Tasks posted before any instance has created the Handler are dropped without notice.
			if(sMainThreadHandler!=null)
				sMainThreadHandler.post(r);
		}

 		public void showToast(String msg){        
 			Toast toast= Toast.makeText(mContext,msg,Toast.LENGTH_LONG);                   
 			toast.show();
 		}
 		public String mSubscriberId = null;
 		
 		public void getSubscriberId()
 		{
 			try{
 				TelephonyManager telephonyManager =(TelephonyManager)mContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
 				mSubscriberId = telephonyManager.getSubscriberId();
 				Log.i("IAPMMPay","getSubscriberId mSubscriberId = " + mSubscriberId);
 				// A null ID becomes an empty string, so getCarrietType classifies it as unknown
 				// rather than calling back here.
 				if(mSubscriberId ==null)
 				{
 					mSubscriberId = "";
 				}
 				
 				this.getCarrietType();
 				
 			}
 			catch(Exception e)
 			{
 				mSubscriberId = "";
 				Log.e("IAPMMPay","getSubscriberId Exception e = " + e.getLocalizedMessage());
 				mCarrietType = CARRIET_TYPE_UNKNOWN;
 			}
 		}
 		
 		
 		public int getCarrietType()
 		{
 			if(mSubscriberId ==null)
 				this.getSubscriberId();
 			
 			if(mSubscriberId .length() == 0)
 			{
 				mCarrietType = CARRIET_TYPE_UNKNOWN;
 			}
 			else if(mSubscriberId != null && mSubscriberId.length()>=10)
 			{
 				// IMSI starts with the mobile country code and the mobile network code
 				String MCC = mSubscriberId.substring(0, 3);
 				// Example: an ID beginning 46001 gives MCC 460 and MNC 01, which parses to 1, so
 				// the type becomes CARRIET_TYPE_CU.
 				String MNC = mSubscriberId.substring(3, 5);
 				if(MCC.equals("460") == false)
 				{
 					mCarrietType = CARRIET_TYPE_UNKNOWN;
 				}
 				else
 				{
 					try{
 						int nMNC =  Integer.parseInt(MNC);
 						// An MNC outside these seven values leaves mCarrietType as it was before
 						// the call.
 						if(nMNC ==0 || nMNC ==2 || nMNC == 7)
 						{
 							mCarrietType = CARRIET_TYPE_CM;
 						}
 						else if(nMNC ==1 || nMNC ==6)
 						{
 							mCarrietType = CARRIET_TYPE_CU;
 						}
 						else if(nMNC ==3 || nMNC ==5)
 						{
 							mCarrietType = CARRIET_TYPE_CT;
 						}
 						
 					}catch(Exception e){
 						mCarrietType = CARRIET_TYPE_UNKNOWN;
 					}
 					
 				}
 				
 			}
 			else
 			{
 				// IDs shorter than ten characters are not parsed.
 				mCarrietType = CARRIET_TYPE_UNKNOWN;
 			}
 			return mCarrietType;
 		}	
 		public static int mCarrietType = CARRIET_TYPE_UNKNOWN;

 	    /**
 	     * Both log helpers print only while mbDebug is true, which is its initial value.
 	     */
 	    protected static void LogD(String msg) {
 	        if (mbDebug) {
 	            Log.d(LOG_TAG, msg);
 	        }
 	    }

 	    protected void LogE(String msg) {
 	        if (mbDebug) {
 	            Log.e(LOG_TAG, msg);
 	        }
 	    }

	
	private static final String APPID = "YOUR_APP_ID"; 
	private static final String APPKEY = "YOUR_APP_KEY";

}
