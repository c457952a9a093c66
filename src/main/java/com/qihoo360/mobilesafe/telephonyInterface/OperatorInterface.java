/*
 * Chooses and caches, for the whole process, one platform-specific TelephoneEnv and
 * DoubleTelephonyManager pair, loading them by reflection from a package segment set by
 * initFromClassPath or detected through PlatformChecker. init builds both objects and then
 * exercises them, so a platform package that cannot run fails right away; any Throwable marks a
 * load crash and falls back to the telephonydefault classes. Callers use getDefault(context) or
 * getPhoneCardsList_card, which initialize lazily, and reset clears the cached state so the next
 * access detects the platform again.
 */
package com.qihoo360.mobilesafe.telephonyInterface;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.util.Log;

import com.qihoo360.mobilesafe.telephonydefault.DoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephonydefault.TelephoneEnv;

import java.util.ArrayList;

import unnamed.DefaultPhoneStateObserver;
import unnamed.PlatformChecker;

public class OperatorInterface {
	public static final boolean bDEBUG = false;
	
	private static boolean debugEnabled = false;
	private static String classPathName = null;

	/*
	* default telephoneEnvConfig pac.
	*/
	public static TelephoneEnvInterface telephoneEnvConfig = null;
	
	/*
	 * default DoubleTelephonyManagerInterface pac.
	 */
	private static DoubleTelephonyManagerInterface defaultManager = null;

	/*
	 * get Default
	 */
	public static DoubleTelephonyManagerInterface getDefault(Context context) {
		// If either cached object is null, a full init runs and replaces both.
		if (defaultManager == null || telephoneEnvConfig == null) {
			init(context);
		}
		return defaultManager;
	}

	/*
	 * get Default
	 */
	public static DoubleTelephonyManagerInterface getDefault() {
		// This overload never initializes, so it returns null until some init has run.
		return defaultManager;
	}
	
	/**
	 * Any index the platform cannot serve falls back to the first card.
	 */
	public static PhoneCardInterface getPhoneCardsList_card(Context context, int num) {
		if (telephoneEnvConfig == null){
			init(context);
		}
		// An index at or beyond the configured card count returns card 0; for example, num 2 with
		// the default count of 2 yields the first card.
		if (num >= telephoneEnvConfig.getCardCount()){
			if (debugEnabled)
				Log.i("OperatorInterface","cardid=" + num +" > "+telephoneEnvConfig.getCardCount());
			return getDefault(context).getPhoneCardsList().get(0);
		}
		ArrayList<PhoneCardInterface> list = getDefault(context).getPhoneCardsList();
		// This guards against a manager whose list holds fewer cards than getCardCount reports.
		if (num >= list.size()){
			return list.get(0);
		}else{
			return list.get(num);
		}
	}

	/**
	 * These hold the last known data card, so an unknown reading can fall back to it.
	 */
	private static int netCard = DoubleTelephonyManagerInterface.CARD_ID1;
	private static int previousNetCard = DoubleTelephonyManagerInterface.CARD_ID1;
	public static int getNowNetWorkCard(Context context) {
		previousNetCard = netCard;
		netCard = getDefault(context.getApplicationContext()).getCurrentNetCard(context.getApplicationContext());
		// For example, if the last reading was 1 and the manager now reports CARD_UNKNOWN, the
		// method returns 1 again.
		if (netCard == DoubleTelephonyManagerInterface.CARD_UNKNOWN){
			netCard = previousNetCard;
		}
		return netCard;
	}

	public static String getClassPath(){
		return classPathName;
	}
	
	public static void reset(){
		classPathName = null;
		telephoneEnvConfig = null;
		defaultManager = null;
		// The platform name cached in PlatformChecker is cleared too; otherwise detection would
		// return the old value.
		PlatformChecker.platformName = null;//clear cache.
		System.gc();
	}
	/**
	 * 初始化时，同步指定电话接口类
	 * @param context
	 * @param classPath	：com.qihoo360.mobilesafe.之后，telephoneEnv前之间的部分.
	 * 					:null时，与init(context)一致
	 */
	public static void initFromClassPath(Context context,String classPath) {
		// A null classPath leaves detection to init.
		classPathName = classPath;
		init(context);
	}
	
	public static void init(Context context) {
		if (debugEnabled)
			Log.i("OperatorInterface", "init Telephone interface.");
		
		Context appContext = context.getApplicationContext();
		//get platform name.
		if (classPathName == null){
			// Once set, the segment is reused by later init calls until reset.
			classPathName = PlatformChecker.getPlatform(appContext);
		}
		
		//init
		String telephoneEnvName = "com.qihoo360.mobilesafe." + classPathName
				+ ".TelephoneEnv";
		String defaultDoubleManager = "com.qihoo360.mobilesafe."
				+ classPathName + ".DoubleTelephonyManager";
		try {
			Class<?> telephone = Class.forName(telephoneEnvName);
			// A Context constructor is tried first; only a NoSuchMethodException falls back to the
			// no-argument constructor.
			try {
				telephoneEnvConfig = (TelephoneEnvInterface) telephone.getConstructor(Context.class).newInstance(appContext);
			} catch ( NoSuchMethodException e ){
				telephoneEnvConfig = (TelephoneEnvInterface) telephone.getConstructor().newInstance();
			}
			
			Class<?> managerClass = Class.forName(defaultDoubleManager);
			defaultManager = (DoubleTelephonyManagerInterface) managerClass.getConstructor(Context.class).newInstance(appContext);
			
			if (debugEnabled)Log.i("OperatorInterface", "test interface begin:" + System.currentTimeMillis());
			
			// On dual-model configurations, reading the second card's data state makes a failure
			// in that card's code surface here.
			if (telephoneEnvConfig.getCardCount() == TelephoneEnv.DUAL_MODEL) {
				PhoneCardInterface cardSecond = getPhoneCardsList_card(appContext, 1);
				cardSecond.getDataState();
			}
			
			defaultManager.getCurrentNetCard(appContext);
			DefaultPhoneStateObserver ob = new DefaultPhoneStateObserver();
			// Registering and then passing LISTEN_NONE exercises the listen path without leaving a
			// call-state listener active.
			defaultManager.listen(ob,PhoneStateListener.LISTEN_CALL_STATE);
			defaultManager.listen(ob,PhoneStateListener.LISTEN_NONE);
			

			if (debugEnabled)Log.i("OperatorInterface", "test interface end:" + System.currentTimeMillis());
		} catch (Throwable e) {
			PlatformChecker.markLoadCrash(appContext);
			if (debugEnabled)Log.i("OperatorInterface", "use " + classPathName + " exception. change to default pac.");
			telephoneEnvConfig = new TelephoneEnv(appContext);
			defaultManager = (new DoubleTelephonyManager(appContext));
		}
	}
}
