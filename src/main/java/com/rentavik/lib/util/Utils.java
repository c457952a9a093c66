package com.rentavik.lib.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.rentavik.lib.component.FailedToShow;
import com.rentavik.lib.constants.Constants;
import com.rentavik.lib.exception.WrongThreadException;
import com.rentavik.lib.feature.FeatureFactory;
import com.rentavik.lib.network.ResponseObject;
import com.rentavik.lib.network.TimeoutManager;
import com.rentavik.lib.network.beans.CreativeDataType;
import com.rentavik.lib.network.beans.DestinationType;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.network.beans.ResponseBean.ResponseData;
import com.rentavik.lib.network.beans.TextAdType;
import com.rentavik.lib.network.beans.UserAgentInfo;
import com.rentavik.lib.network.request.AbortableAsyncTask;
import com.rentavik.lib.network.request.RequestManager;
import com.rentavik.lib.network.request.RequestManager.ConnectionInfo;
import com.rentavik.lib.service.ServerRequestBean;
import com.rentavik.lib.util.ManifestValidator.ValidationResults;
import com.rentavik.lib.util.json.IJsonProcessor;
import com.rentavik.lib.util.json.JsonProcessorFactory;

import java.io.Closeable;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Common purpose methods
 * 
 */
public final class Utils {

    private static final int IO_BUFFER_SIZE = 4 * 1024;
    private static final LoggerExt LOG = LoggerExt.getInstance();
    private static final String TAG = "Utils";
    private static final IJsonProcessor JSON_PROCESSOR = JsonProcessorFactory
            .getCurrentJsonProcessor();
    private static final List<String> READ_PHONE_STATE_PERMISSION = Arrays
            .asList(new String[] { android.Manifest.permission.READ_PHONE_STATE });
    private static String sRawDeviceId;
    private static String sSha1DeviceId;
    private static String sRawMacSha1;
    private static String sRawMac;
    private static String sRawAndroidId;
    private static String sEncAndroidId = "";
    private static String sEncDeviceId = "";
    private static String sEncMac = "";
    private static final String UNIQUE_DEVICE_ID = "uniqueDeviceId";
    private static final String DEVICE_ID_KEY = "uniqueDeviceIdKey";

    // 20 sec.
    private static final int EXPIRATION_DELTA = 20 * 1000;

    private static final String THIRDPARTY_CLASS_TEMPLATE = "com.rentavik.lib.component.networkcomponent.%s.%s";

    private static String sMccCode = "0";
    private static String sMncCode = "0";
    private static String sUserWebClient;
    private static String sCCSString;
    private static Context sApplicationContext;
    private static Callable<Boolean> sCanWriteToSdCard;
    private static Callable<Void> sDumpToSdCard;

    private Utils() {
    }
    
    
    /**
     * Representation of simple wrapper for native debug methods
     */
    public final static class DebugWrapper {
        /**
         * Bytes in kilobyte
         */
        private static final int BYTES_IN_KB = 1024;
        /**
         * Current logging tag
         */
        private final String mLogTag;
        /**
         * Default ctor
         * @param logTag current logging tag
         */
        private DebugWrapper(String logTag) {
            mLogTag = logTag;
        }
        /**
         * Method to get instance of debugger implementation
         * @param logTag current logging tag
         * @return instance of debugger implementation
         */
        public static DebugWrapper getDebugger(String logTag) {
            return new DebugWrapper(logTag);
        }

        /**
         * Logs information about native heap
         */
        public void logNativeHeap() {
            if (Constants.IS_DEBUG_MODE) {
                String log = String.format(" - Native heap size: %d KB",
                        Debug.getNativeHeapSize() / BYTES_IN_KB);
                LOG.logDebug(mLogTag, log);

                log = String.format(" - Native heap allocated size: %d KB",
                        Debug.getNativeHeapAllocatedSize() / BYTES_IN_KB);
                LOG.logDebug(mLogTag, log);
            }
        } // end of logNativeHeap
        
        /**
         * logs information about native and java heaps
         */
        public void logAll() {
            logNativeHeap();
            logJavaHeap();
        } // end of logAll
        /**
         * logs information about java heap
         */
        public void logJavaHeap() {
            if (Constants.IS_DEBUG_MODE) {
                Runtime currentRuntime = Runtime.getRuntime();

                String log = String.format(" - Dalvik max heap size: %d KB",
                        currentRuntime.maxMemory() / BYTES_IN_KB);
                LOG.logDebug(mLogTag, log);

                log = String.format(" - Dalvik heap size: %d KB",
                        currentRuntime.totalMemory() / BYTES_IN_KB);
                LOG.logDebug(mLogTag, log);
            }
        } // end of logJavaHeap
    } // end of class DebugWrapper 
    

    /**
     * Dumps heap data using the configured dump callable if one is set,
     * otherwise writes it to the given file.
     * 
     * @param dumpFilePath
     *            path of the file to write heap data to
     */
    public static void dumpHprofData(String dumpFilePath) throws Exception {
        if (sDumpToSdCard != null) {
            sDumpToSdCard.call();
        } else {
            Debug.dumpHprofData(dumpFilePath);
        }
    }

    /**
     * Checks if current ad object has the flag that disables hardware acceleration
     * @param ad
     * @return false if hardware acceleration must be disabled, null otherwise
     */
    public static Boolean forceHardwareAccelerationTo(ResponseData ad) {
        ResponseBean.ResponseData.AdType type = ad.getAdType();
        boolean override = type != null && checkFlag(type.getExtendedProperty(), OVERRIDE_HARDWARE_ACCEL_DISABLE);
        return override ? Boolean.valueOf(false) : null;
    }

    /**
     * Switches the layer type of the view if the OS version supports it
     * @param view
     * @param hwFlag
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void setHardwareAcceleration(View view, boolean hwFlag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (!hwFlag) {
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } else {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        } else {
            LOG.logDebug(TAG, "This device doesn't support hardware acceleration control.");
        }

    }

    /**
     * Extract class name object
     * 
     * @param networkName
     *            the network name
     * @return the constructed class name
     */
    public static String extractFactoryClassName(String networkName) {
        return getClassName(networkName, "AdaptorFactory");
    }

    /**
     * @param networkName
     * @param appender
     * @return
     */
    private static String getClassName(String networkName, String appender) {
        String componentClass = capitalize(networkName) + appender;
        return String.format(THIRDPARTY_CLASS_TEMPLATE, networkName,
                componentClass);
    }

    /**
     * Call Json builder.
     * 
     * @param jsonString
     * @return {@link Object} from JSON string.
     */
    public static <T> T fromJson(String jsonString, Class<T> targetClass) {
        return JSON_PROCESSOR.fromJson(jsonString, targetClass);
    }

    /**
     * Call Json builder.
     * 
     * @param jsonString
     * @return {@link Object} from JSON string.
     */
    public static ResponseObject fromJson(String jsonString) {
        return JSON_PROCESSOR.fromJson(jsonString);
    }

    /**
     * Call json builder to get List of {@link String}
     * 
     * @param jsonString
     * @return
     */
    public static List<String> fromJsonToListOfStrings(String jsonString) {
        return JSON_PROCESSOR.fromJsonToListOfStrings(jsonString);
    }

    /**
     * Convert Object to JSON String .
     * 
     * @param object
     *            the object to convert.
     * 
     * @return the JSON string.
     */
    public static String toJson(Object object) {
        return JSON_PROCESSOR.toJson(object);
    }

    /**
     * Shuffle the server list and shift primary to the first position.
     * 
     * @param srcServerList
     *            the server list.
     * @param primaryHost
     *            the primary host value.
     * @return
     */
    public static List<String> shuffle(List<String> srcServerList,
            String primaryHost) {
        List<String> result = new ArrayList<String>(srcServerList);
        Collections.shuffle(result);
        if(primaryHost != null) {
            result.add(0, primaryHost);
        }
        return result;
    }

    /**
     * Shuffle the server list.
     * 
     * @param srcServerList
     *            the server list.
     * @return
     */
    public static List<String> shuffle(List<String> srcServerList){
        return shuffle(srcServerList, null);
    }

    /**
     * Checks if third party SDK is available
     * 
     */
    public static boolean isSdkAvailable(String fullSdkClassName, String logTag) {
        boolean isAvailable;
        try {
            Class.forName(fullSdkClassName);
            isAvailable = true;
        } catch (ClassNotFoundException e) {
            LOG.logWarning(logTag, "{0} lib is not included in classpath.",
                    fullSdkClassName);
            isAvailable = false;
        }
        return isAvailable;
    }

    /**
     * Method that checks if creative is expired
     * 
     * @param ad
     * @return true if current ad is expired
     * 
     */
    public static boolean isAdExpired(ResponseBean.ResponseData ad) {
        Long current = System.currentTimeMillis();
        Long adExpires = ad.getExpiresAfter();
        return adExpires != null && current > adExpires + EXPIRATION_DELTA;
    }

    public static void initCCSString(Context context) {
        if (sCCSString == null) {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            sCCSString = MessageFormat.format("{0};{1};{2}",
                    tm.getNetworkOperator(), tm.getNetworkOperatorName(),
                    getPhoneType(tm));
        }
    }

    public static String getMncCode() {
        if (sMncCode.equals("0")) {
            TelephonyManager tm = (TelephonyManager) sApplicationContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String networkOperator = tm.getNetworkOperator();
                if (networkOperator != null && networkOperator.length() >= 4) {
                    sMncCode = networkOperator.substring(3);
                }
            }
        }
        return sMncCode;
    }

    /**
     * Transforms string representation of color to Integer representation. Color can
     * be in 6 and 8 digits hex format with or without "#" sign at the beginning.
     * 
     * @param colorText
     * @return &lt;null&gt; if valid integer value value
     */
    public static Integer getColorFromHex(String colorText) {
        Integer color = null;
        try {
            if (colorText != null) {
                colorText = filterColor(colorText);
                color = Color.parseColor(colorText);
            }
        } catch (Exception e) {
            LOG.logWarning(TAG, e.getMessage());
        }
        return color;
    }

    private static String filterColor(String color) {
        String result = null;
        if (color.startsWith("#")) {
            result = color;
        } else if (color.startsWith("") || color.startsWith("")) {
            result = "#" + color.substring(2);
        } else {
            result = "#" + color;
        }
        return result;
    }

    public static String getCarrier() {
        TelephonyManager tm = (TelephonyManager) sApplicationContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            String operatorName = tm.getNetworkOperatorName();
            if (operatorName != null) {
                return operatorName;
            }
        }
        return "";
    }

    public static String getMccCode() {
        if (sMccCode.equals("0")) {
            TelephonyManager tm = (TelephonyManager) sApplicationContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String string = tm.getNetworkOperator();
                if (string != null && string.length() >= 3) {
                    sMccCode = string.substring(0, 3);
                }
            }
        }
        return sMccCode;
    }

    public static synchronized String getUserAgentString(final Context context) {
        if (sUserWebClient == null) {

            WebView wv = new WebView(context);
            sUserWebClient = wv.getSettings().getUserAgentString();
            wv.destroy();
        }

        return sUserWebClient;
    }

    public static void setApplicationContext(final Context pApplicationContext){
        if(sApplicationContext == null) {
            sApplicationContext = pApplicationContext.getApplicationContext();
        }
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    private static String getPhoneType(TelephonyManager tm) {
        String phoneTypeStr;
        switch (tm.getPhoneType()) {
        case TelephonyManager.PHONE_TYPE_GSM:
            phoneTypeStr = "";
            break;
        case TelephonyManager.PHONE_TYPE_CDMA:
            phoneTypeStr = "";
            LOG.logWarning(TAG,
                    "This is a CDMA phone so operator name and mcc data can be invalid.");
            break;
        case TelephonyManager.PHONE_TYPE_NONE:
            phoneTypeStr = "NONE";
            break;
        default:
            phoneTypeStr = "UNKNOWN";
            break;
        }

        return phoneTypeStr;
    }

    public static String getCCSString() {
        return sCCSString;
    }

    /**
     * Converts first letter of a word to upper case
     * 
     * @param str
     *            - string to work on
     * @return
     */
    public static String capitalize(String str) {
        return String.format("%c%s", Character.toUpperCase(str.charAt(0)),
                str.substring(1));
    }

    /**
     * Returns comma separated list of failed RV_CR id.
     */
    public static String getFailedIds(Collection<FailedToShow> failedToShow) {
        StringBuilder res = new StringBuilder();
        for (Iterator<FailedToShow> iter = failedToShow.iterator(); iter
                .hasNext();) {
            FailedToShow fts = iter.next();

            res.append(fts.getRvCr());
            if (iter.hasNext()) {
                res.append(",");
            }
        }
        return res.toString();
    }

    public static void closeStream(Closeable output) {
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                LOG.logError(TAG, "Error while closing stream!");
            }
        }
    }

    public static String generateUID() {
        String uuid = UUID.randomUUID().toString();
        return uuid.substring(uuid.length() - 8, uuid.length());
    }

    /**
     * Checks if external storage is mounted and can be read and written. The
     * configured callable, if any, is asked first.
     * 
     * @return
     */
    public static boolean canWriteToSDCard() {
        if (sCanWriteToSdCard != null) {
            try {
                return sCanWriteToSdCard.call();
            } catch (Exception e) {
            }
        }
        File extStorage = Environment.getExternalStorageDirectory();
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)
                && extStorage.canWrite() && extStorage.canRead();
    }

    /**
     * Converts given string to byte array using ASCII encoding.
     * 
     * @param params
     *            parameters for post
     * @return byte array representation of a parameters using ASCII encoding
     */
    public static byte[] getParamsBytes(String params) {
        byte[] postParams;
        try {
            postParams = params.getBytes("ASCII");
        } catch (UnsupportedEncodingException e) {
            // it's likely that will never come here
            LOG.logWarning(TAG,
                    "ASCII encoding is not available! Using platform default.");
            postParams = params.getBytes();
        }
        return postParams;
    }

    public static boolean isVideoUrl(final String url) {
        return url != null && (url.endsWith("") || url.endsWith(""));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setBackgroundDrawable(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public static Drawable getVisitSiteImage(Context currentActivity) {
        return getImage(currentActivity, "VidButton_More_%s.png", true);
    }

    public static Drawable getSkipImage(Context currentActivity) {
        return getImage(currentActivity, "VidButton_Close_%s.png", true);
    }

    public static Drawable getToolbarImage(Context currentActivity) {
        return getImage(currentActivity, "Bar_Gradient.png", false);
    }

    public static Drawable getCloseImage(Context currentActivity) {
        return getImage(currentActivity, "close-button.png", false);
    }

    private static Drawable getImage(Context context, String fileName,
            boolean depentantOnSDK) {
        AssetManager am = context.getAssets();
        String rFileName = fileName;
        InputStream is = null;
        try {
            if (depentantOnSDK) {
                rFileName = String.format(fileName, "");
            }
            is = am.open(rFileName);
            return Drawable.createFromStream(is, rFileName);
        } catch (IOException e) {
            LOG.logError(TAG, "Can not find image: {0} in assets directory!",
                    rFileName);
        } finally {
            closeStream(is);
        }
        return null;
    }

    public static CreativeDataType getDataTypeByCode(Integer code) {
        CreativeDataType result = null;
        for (CreativeDataType type : CreativeDataType.values()) {
            if (type.getValue().equals(code)) {
                result = type;
                break;
            }
        }
        return result;
    }

    public static DestinationType getDestinationByCode(Integer code) {
        DestinationType result = null;
        for (DestinationType type : DestinationType.values()) {
            if (type.getValue().equals(code)) {
                result = type;
                break;
            }
        }
        if (result == null) {
            result = DestinationType.DestinationType_unknown;
        }
        return result;
    }

    public static String get3rdPartySdkName(String nonEscaped) {

        int index = nonEscaped.indexOf('?');
        if (index != -1) {
            return nonEscaped.substring(0, index);
        }
        return "";
    }

    /**
     * Fetches 3rd party sdk params from url
     * 
     * @param nonEscaped
     *            nonescaped url of adaptor metaresponse
     * @return
     */
    public static String get3rdPartySdkParams(String nonEscaped) {
        int index = nonEscaped.indexOf('{');
        if (index != -1) {
            return nonEscaped.substring(index, nonEscaped.length());
        }
        return "";
    }

    /**
     * Checks if string is suitable as request parameter.
     * 
     * @param requestParam
     *            request parameter
     * @return true if parameter is suitable to be used for logging requests,
     *         false otherwise
     */
    public static boolean isValidRequestParam(String requestParam) {
        return requestParam != null && requestParam.trim().length() != 0;
    }

    /**
     * This method invoke task cancel method
     * 
     * @param task
     *            - task that should be cancelled
     */
    public static void cancelTask(AsyncTask<?, ?, ?> task) {
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * Create delimited string from the array of objects.
     * 
     * @param array
     *            the array to build.
     * @param delimiter
     *            the delimiter between objects.
     * @return
     */
    public static String arrayToString(Object[] array, String delimiter) {
        StringBuilder string = new StringBuilder();
        for (int i = 0, len = array.length; i < len; i++) {
            string.append(array[i]);
            if (i + 1 != len) {
                string.append(delimiter);
            }
        }
        return string.toString();
    }

    /**
     * Call task abort request logic
     * 
     * @param task
     */
    public static void abortRequestTask(AbortableAsyncTask<?> task) {
        if (task != null) {
            task.abortRequest();
        }
    }

    /**
     * Returns int value from string
     * 
     * @param value
     *            string that supposed to represent int value
     * @return integer
     * @throws Exception
     *             if value is null or can not be parsed
     */
    private static int getIntValue(String value) throws Exception {

        if (value == null) {
            LOG.logDebug(TAG, "Can not convert null string to number, returning 0...");
            throw new Exception();
        }

        try {
            return Integer.parseInt(value);

        } catch (NumberFormatException e) {
            LOG.logError(TAG, "Error converting int parameter from: {0}", value);
            throw e;
        }

    }

    public static int getOrientation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getOrientation();
        int orientation = -1;
        switch (rotation) {
        case Surface.ROTATION_0:
            orientation = 0;
            break;
        case Surface.ROTATION_90:
            orientation = 90;
            break;
        case Surface.ROTATION_180:
            orientation = 180;
            break;
        case Surface.ROTATION_270:
            orientation = 270;
            break;
        default:
            break;
        }
        LOG.logDebug(TAG, "getOrientation: {0}", orientation);
        return orientation;
    }

    /**
     * Parsers string to integer
     * 
     * @param value
     *            string to parse
     * @param defaultValue
     *            value to return if parsing fails
     * @return integer value
     */
    public static Integer getIntValue(String value, Integer defaultValue) {

        Integer result = defaultValue;

        try {
            result = getIntValue(value);
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Checks if creative has type 'Simple Text'
     * 
     * @param data
     *            object to check
     * @return true if creative has type 'SimpleText'
     */
    public static boolean isSimpleText(ResponseData data) {
        return data.getTextAdType().equals(TextAdType.TextAdType_mobile.getValue());
    }

    /**
     * Checks if creative has javascript content
     * 
     * @param data
     *            object to check
     * @return true if creative contains javascript
     */
    public static boolean isScript(ResponseData data) {
        Integer type = data.getDataType();

        return type.equals(CreativeDataType.CreativeDataType_script.getValue())
                || type.equals(CreativeDataType.CreativeDataType_redirect
                        .getValue())
                || type.equals(CreativeDataType.OfferWall.getValue())
                || type.equals(CreativeDataType.CreativeDataType_offerpage
                        .getValue());
    }

    /**
     * Checks if creative has video
     * 
     * @param data
     *            object to check
     * @return true if creative contains video
     */
    public static boolean isVideo(ResponseData data) {
        Integer type = data.getDataType();
        return type.equals(CreativeDataType.CreativeDataType_video.getValue()) || type.equals(CreativeDataType.CreativeDataType_videoEndCard.getValue());
    }

    /**
     * Checks if creative has type 'Image plus text'
     * 
     * @param data
     *            object to check
     * @return true if creative has type 'Image plus text'
     */
    public static boolean isTextImage(ResponseData data) {
        return data.getTextAdType().equals(TextAdType.TextAdType_mobileIcon.getValue());
    }

    /**
     * Checks if creative has image
     * 
     * @param data
     *            object to check
     * @return true if creative contains image that should be displayed as
     *         banner
     */
    public static boolean isBanner(ResponseData data) {
        return  data.getDataType().equals(CreativeDataType.CreativeDataType_image.getValue());
    }
    
    /**
     * Checks if creative is custom SDK banner
     * @param data
     *          object to check
     * @return true if creative is a custom sdk banner
     */
    public static boolean isThirdPartySDK(ResponseData data) {
        final String SDK_TYPE = "custom";
        String name = data.getName();
        return SDK_TYPE.equals(name);
    }

    public static String getDeviceId(Context context) {
        return getDeviceSHA1Id(context);
    }

    /**
     * Use with caution, the application context could be null.
     * Use it only when nothing but the device id is needed.
     * */
    public static String getDeviceId()
    {
        return getDeviceSHA1Id(sApplicationContext);
    }

    private static String bytesToString(byte[] b) {
        StringBuilder buf = new StringBuilder();
        for (byte bt : b) {
            String hexStr = Integer.toHexString((int) bt & 0xFF);
            if (hexStr.length() == 1) {
                buf.append("0").append(hexStr);
            } else {
                buf.append(hexStr);
            }
        }
        return buf.toString();
    }

    /**
     * Get SHA-1 actual device id
     * 
     * @param context
     * @return device id in SHA-1 format
     * */
    public synchronized static String getDeviceSHA1Id(Context context) {
        if (sSha1DeviceId == null) {
            String rawDevId = getRawDeviceId(context);
            sSha1DeviceId = sha1(rawDevId, rawDevId);

            if (sSha1DeviceId == null) {
                sSha1DeviceId = rawDevId;
            }
        }
        return sSha1DeviceId;
    }

    /**
     * Get SHA-1 of the device MAC address
     * 
     * @return MAC address in SHA-1 format
     * */
    public synchronized static String getMacSha1() {
        if (sRawMacSha1 == null) {
            String rawDevId = getRawMac(sApplicationContext);
            sRawMacSha1 = sha1(rawDevId, rawDevId);

            if (sRawMacSha1 == null) {
                sRawMacSha1 = rawDevId;
            }
        }
        return sRawMacSha1;
    }

    public synchronized static String encryptedMac() {
        if (sEncMac.length() == 0) {
            String currentId = getRawMac(sApplicationContext);
            sEncMac = encryptId(currentId);
            if (sEncMac == null) {
                // Use rawId, encryption has failed!!!
                sEncMac = currentId;
            }
        }  
        return sEncMac;
         
    }

    private synchronized static String getRawMac(Context context) {
        if (sRawMac == null) {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wInfo = wifiManager.getConnectionInfo();
                sRawMac = wInfo.getMacAddress();
            }
        }
        if (sRawMac == null) {
            sRawMac = "";
        }
        return sRawMac.toUpperCase();
    }

    public static String sha1(String s, String defaultShal) {
        String result;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(s.getBytes());
            result = bytesToString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            result = defaultShal;
            LOG.logWarning(TAG, "SHA-1 algorithm implementation is not found on device!");
        }
        return result;
    }

    /**
     * Get actual device id
     * 
     * @param context
     * @return device id
     * */
    public synchronized static String getRawDeviceId(Context context) {
        if (sRawDeviceId == null) {
            try {
                ValidationResults validations = ManifestValidator
                        .customValidate(null, null, READ_PHONE_STATE_PERMISSION);

                if (validations.getOptionalPermissions().isEmpty()) {
                    TelephonyManager tManager = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    sRawDeviceId = tManager.getDeviceId();
                    LOG.logDebug(TAG, "TelephonyManager: deviceID - {0}",
                            sRawDeviceId);
                }

            } catch (NameNotFoundException e) {
                LOG.logDebug(TAG, Log.getStackTraceString(e));
            }

            boolean returnUniqueId = !isDeviceIdValid(sRawDeviceId);

            if (returnUniqueId && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                LOG.logDebug(TAG, "Trying to get serial of 2.3+ device...");
                sRawDeviceId = SerialNumberUtil.getSerial();
                LOG.logDebug(TAG, "SERIAL: deviceID - {0}", sRawDeviceId);

                returnUniqueId = !isDeviceIdValid(sRawDeviceId);
            }

            if (returnUniqueId) {
                sRawDeviceId = generateUniqueId(context);
                LOG.logDebug(TAG, "Preferences: deviceID - {0}", sRawDeviceId);
            }
        }

        return sRawDeviceId;
    }

    public synchronized static String getRawAndroidId(Context context) {
        if (sRawAndroidId == null) {
            sRawAndroidId = Secure.getString(context.getContentResolver(),
                    Secure.ANDROID_ID);
            LOG.logInfo(TAG, "Secure.ANDROID_ID: andrdoidId - {0}",
                    sRawAndroidId);
        }

        return sRawAndroidId;
    }

    /**
     * Checks if device identifier can be used for cookie
     * 
     * @param deviceId
     * @return true if id can be used
     */
    private static boolean isDeviceIdValid(String deviceId) {
        boolean result = true;

        if (deviceId == null) {
            LOG.logError(TAG, "Device id is null.");
            result = false;
        } else if (deviceId.length() == 0 || deviceId.equals("000000000000000")
                || deviceId.equals("0") || deviceId.equals("unknown")) {
            result = false;
            LOG.logError(TAG, "Device id is empty or an emulator.");
        }

        return result;
    }

    public synchronized static String encryptedAndroidId(Context context) {
        if (sEncAndroidId.length() == 0) {
            String currentId = getRawAndroidId(context);
            if (currentId != null) {
                sEncAndroidId = encryptId(currentId);
            } else {
                LOG.logWarning(TAG,
                        "Current android id is null, could not encrypt id.");
            }
        }        
        return sEncAndroidId;
    }

    public synchronized static String encryptedDeviceId(Context context) {
        try {
            ValidationResults validations = ManifestValidator
                    .customValidate(null, READ_PHONE_STATE_PERMISSION, null);

            if (validations.getMandatoryPermissions().isEmpty() && sEncDeviceId.length() == 0) {
                TelephonyManager tManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String currentId = null;
                if (tManager != null) {
                    currentId = tManager.getDeviceId();
                }
                
                if (currentId != null) {
                    sEncDeviceId = encryptId(currentId);
                } else {
                    LOG.logWarning(TAG,
                            "Current device id is null, could not encrypt id.");
                }
            }
        } catch (NameNotFoundException e) {
            LOG.logDebug(TAG, Log.getStackTraceString(e));
        }

        return sEncDeviceId;
    }

    private static String encryptId(String currentId) {
        String encrypedId = "";
        try {
            encrypedId = encryp("", currentId);
        } catch (Exception e) {
            LOG.logError(TAG, e.getMessage());
        }
        return encrypedId;
    }

    public static String encryp(String seed, String clearText) throws Exception {
        return Crypto.encrypt(seed, clearText);
    }

    public static String decrypt(String seed, String encrypteId)
            throws Exception {
        return Crypto.decrypt(seed, encrypteId);
    }

    private static String generateUniqueId(Context context) {
        SharedPreferences sharedPreferences = context
                .getApplicationContext()
                .getSharedPreferences(UNIQUE_DEVICE_ID, Context.MODE_PRIVATE);
        String generateUID = sharedPreferences.getString(DEVICE_ID_KEY, "");
        if (generateUID.equals("")) {
            generateUID = UUID.randomUUID().toString();
            if (true != sharedPreferences.edit()
                    .putString(DEVICE_ID_KEY, generateUID).commit()) {
                LOG.logError(
                        TAG,
                        "Can not save unique device id in preferences! Your device will not be tracked on server.");
            }
        }
        return generateUID;
    }

    public static Bitmap getBitmapByUrl(String url) {
        Bitmap result = null;
        try {
            result = fetchBitmap(url);
        } catch (MalformedURLException e) {
            LOG.logError(TAG, "Url for image is malformed: {0}", url);
        } catch (IOException e) {
            LOG.logError(TAG,
                    "Connection problems. Could not load image from url: {0}",
                    url);
        } catch (Exception unknown) {
            LOG.logError(TAG, "Error appears when fetching bitmap from {0}",
                    url);
            LOG.logThrowable(TAG, unknown);
        }

        return result;
    }

    private static Bitmap fetchBitmap(String address)
            throws MalformedURLException, IOException {
        URL url = new URL(address.replace(" ", "%20"));
        URLConnection connection = url.openConnection();

        connection.setUseCaches(true);
        if (sApplicationContext != null) {
            connection.setRequestProperty("User-Agent",
                    getUserAgentString(sApplicationContext));
        }
        connection.connect();
        FlushedInputStream bis = new FlushedInputStream(
                connection.getInputStream());
        Bitmap bm = BitmapFactory.decodeStream(bis);
        bis.close();
        return bm;
    }

    public static UserAgentInfo getUserAgent(Context context) {
        UserAgentInfo userAgent = new UserAgentInfo();

        userAgent.setPlatformVersion(Build.VERSION.RELEASE);

        userAgent.setDevice(Build.MODEL);

        userAgent.setDeviceFamily(Build.BRAND);

        userAgent.setOrmmaVersion("1.1");
        userAgent.setMraidVersion("2.0");
        userAgent.setRewardsVersion("2");

        setScreenInfo(context, userAgent);

        userAgent.setMCC(Utils.getMccCode());

        userAgent.setMNC(Utils.getMncCode());

        userAgent.setCarrier(Utils.getCarrier());

        userAgent.setWebUserAgent(Utils.getUserAgentString(context));

        userAgent.setApplicationVersion(getApplicationVersionName());

        userAgent.setApplicationVersionCode(Utils.getApplicationVersionCode());

        return userAgent;
    }

    public static void configureServerRequestBean(Context context,
            ServerRequestBean r) {
        r.setBundleId(context.getPackageName());

        r.setApplicationVersion(getApplicationVersionName());
        r.setApplicationVersionCode(Utils.getApplicationVersionCode());
        FeatureFactory.getCurrencyFeature();
        r.setAndroidId(encryptedAndroidId(context));

        r.setCarrier(Utils.getCarrier());

        r.setClientDateTime(getDateTime("yyyy-MM-dd'T'HH:mm:ss'Z'"));

        ConnectionInfo con = RequestManager.getConnectionInfo();
        r.setConnectionType(con.getCode());
        r.setConnectionTypeDetailed(con.getSubtipeName());

        setScreenInfo(context, r);

        r.setDevice(Build.MODEL);

        r.setDeviceFamily(Build.BRAND);

        r.setDeviceId(getDeviceId(context));

        r.setIpAddress(getLocalIpAddress());

        r.setMac(getMacSha1());

        r.setMCC(getMccCode());

        r.setMNC(getMncCode());

        r.setPlatformVersion(Build.VERSION.RELEASE);

        r.setWebUserAgent(getUserAgentString(context));

        r.setMraidVersion("2.0");

        r.setOrmmaVersion("1.1");

        r.setRewardsVersion("2");

    }

    private static void setScreenInfo(Context context, ServerRequestBean r) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);

        r.setScreenResolution(metrics.widthPixels + "" + metrics.heightPixels);

        String density = "";

        if (Build.VERSION.SDK_INT < 4) {
            if (metrics.density < 1.0f) {
                density = "";
            } else if (metrics.density == 1.0f) {
                density = "Medium";
            } else if (metrics.density > 1.0f) {
                density = "High";
            }
        } else {
            density = DensityDpiProvider.getDisplayDensity(metrics);
        }
        r.setDensity(density);

    }

    private static void setScreenInfo(Context context, UserAgentInfo userAgent) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        userAgent.setScreenResolution(metrics.widthPixels + ""
                + metrics.heightPixels);
        String density = "";
        if (Build.VERSION.SDK_INT < 4) {
            if (metrics.density < 1.0f) {
                density = "";
            } else if (metrics.density == 1.0f) {
                density = "Medium";
            } else if (metrics.density > 1.0f) {
                density = "High";
            }
        } else {
            density = DensityDpiProvider.getDisplayDensity(metrics);
        }
        userAgent.setDensity(density);
        userAgent.setAndroidDensityId(metrics.densityDpi);
    }

    /**
     * @param context
     * @return The absolute width of the available display size in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * @param context
     * @return The absolute height of the available display size in pixels.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * @param context
     *            the current context
     * @return The logical density of the display.
     */
    public static float getScale(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * @param originalSize
     *            the original size in non-retina equivalent.
     * @return retina accord size based on density scale..
     * 
     */
    public static float scale(Context context, int originalSize) {
        return getScale(context) * originalSize;
    }

    /**
     * @param originalSize
     *            the original size in non-retina equivalent.
     * @return retina accord size based on density scale..
     * 
     */
    public static float scale(int originalSize) {
        return scale(sApplicationContext, originalSize);
    }

    public static Integer scaleToDip(Integer val) {
        Integer result;
        if (val == null) {
            result = val;
        } else {
            float density = sApplicationContext.getResources().getDisplayMetrics().density;
            result = (int) (val.floatValue() / density);
        }
        return result;
    }

    /**
     * Writes data from input stream to output
     * 
     * @param in
     *            Input stream which is the data source
     * @param out
     *            Output stream which data is written to
     * @throws IOException
     */
    public static void writeToOutput(InputStream in, OutputStream out)
            throws IOException {
        byte[] b = new byte[IO_BUFFER_SIZE];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }

    /**
     * Returns package name of an application as declared in manifest
     * 
     * @param context
     *            of component that call this method
     * @return application package name of empty string
     */
    public static String getAppPackage(Context context) {
        PackageManager pm = context.getPackageManager();
        String appPackage = "";
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

            appPackage = pi.packageName;

        } catch (NameNotFoundException e) {
            LOG.logError(TAG, "Could not get package name.");
        }
        return appPackage;
    }

    /**
     * Creates http client with timeouts and http/https schemes registered.
     */
    private static HttpClient getClient() {
        DefaultHttpClient client;
        try {
            // system trust store and default hostname verification
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            // Set the timeout in milliseconds until a connection is
            // established.
            HttpConnectionParams.setConnectionTimeout(params,
                    TimeoutManager.getConnectTimeout());
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            HttpConnectionParams.setSoTimeout(params,
                    TimeoutManager.getReadimeout());

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new SingleClientConnManager(params,
                    registry);

            client = new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            HttpParams httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is
            // established.
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    TimeoutManager.getConnectTimeout());
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            HttpConnectionParams.setSoTimeout(httpParameters,
                    TimeoutManager.getReadimeout());
            client = new DefaultHttpClient(httpParameters);
        }
        return client;

    }

    /** Input stream wrapper whose skip reads a byte when the wrapped stream skips nothing */
    private static class FlushedInputStream extends FilterInputStream {
        /**
         * same as default
         * 
         * @param inputStream
         *            the input stream
         */
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public long skip(long skip) throws IOException {
            long totalBytesSkipped = 0;
            while (totalBytesSkipped < skip) {
                long bytesSkipped = in.skip(skip - totalBytesSkipped);
                if (bytesSkipped == 0L) {
                    int byteRed = read();
                    if (byteRed < 0) {
                        break; // we reached EOF
                    } else {
                        bytesSkipped = 1; // we read one byte
                    }
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }

    /**
     * Make simple request for http client with default user agent
     * 
     * @param host
     *            the host to make request against
     * @param request
     *            the request object
     * @return the response
     * @throws ClientProtocolException
     *             if a client protocol exception occurs
     * @throws IOException
     *             if a I\O exception occurs
     * */
    public static HttpResponse makeRequest(HttpHost host,
            HttpRequestBase request) throws ClientProtocolException, IOException {
        HttpClient client = getClient();
        if (sApplicationContext != null) {
            request.setHeader("User-Agent", getUserAgentString(sApplicationContext));
        }

        return (host != null) ? client.execute(host, request) : client
                .execute(request);
    }

    public static HttpResponse makeGetRequest(String uri)
            throws ClientProtocolException, IOException {
        return makeRequest(null, new HttpGet(uri));
    }

    /**
     * @param string
     *            A string to represent the date
     * @param format
     *            The format of the {@link string}.
     * @return null if there was an error during parsing or format, or a correct {@link Date} object.
     */
    public static Date getDateFromString(String string, String format) {
        Date result;
        if (string == null) {
            result = null;
        } else {
            result = null;
            try {
                result = new SimpleDateFormat(format).parse(string);
            } catch (ParseException e) {
                LOG.logThrowable(TAG, e);
            }
        }
        return result;
    }

    /**
     * Parses the date string in the source format and formats it in the
     * destination format.
     * 
     * @param string
     * @param formatSource
     * @param formatDestination
     * @return reformatted date or null if the string is null or can not be parsed
     */
    public static String reformatDateString(String string,
            String formatSource, String formatDestination) {
        String result;
        if (string == null) {
            result = null;
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat(formatSource);
            Date dateValue = null;
            try {
                dateValue = formatter.parse(string);
            } catch (ParseException e) {
                LOG.logThrowable(TAG, e);
            }
            if (dateValue != null) {
                SimpleDateFormat formatter1 = new SimpleDateFormat(
                        formatDestination);
                result = formatter1.format(dateValue);
            } else {
                result = null;
            }
        }
        return result;
    }

    /**
     * @param param
     * @param message
     * @throws IllegalArgumentException
     */
    public static void checkNotNull(Object param, String message)
            throws IllegalArgumentException {
        if (param == null) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Puts all elements from map with higher priority to map with lowerPriority
     * overriding existing values.
     * 
     * @param lowerPriority
     *            base map
     * @param higherPriority
     *            values from this map will override existing values of
     *            lowerPriority map
     */
    public static void mergeStringStringMaps(
            Map<String, String> lowerPriority,
            Map<String, String> higherPriority) {
        // return immediately if input data is invalid
        if (higherPriority == null || lowerPriority == null
                || higherPriority.size() == 0) {
            return;
        }

        for (Entry<String, String> entry : higherPriority.entrySet()) {
            final String higherKey = entry.getKey();
            final String higherValue = entry.getValue();

            // searching if we have same key in lower priority, else adding it
            boolean found = false;
            for (Entry<String, String> lowerEntry : lowerPriority.entrySet()) {
                final String lowerKey = lowerEntry.getKey();
                if (higherKey.equalsIgnoreCase(lowerKey)) {
                    // found same key
                    lowerEntry.setValue(higherValue);
                    found = true;
                    break;
                }
            }
            if (!found) {
                lowerPriority.put(higherKey, higherValue);
            }
        }
    }

    public static Map<String, String> parseParams(String params) {
        Map<String, String> results = new HashMap<String, String>();
        // Only the single quoted part is parsed, as comma separated
        // KEY=value pairs: "KEY1=value1,KEY2=value2,"
        if (params != null && params.length() > 6) {
            String[] separateElements = params.split("\"");
            if (separateElements.length == 3) {
                separateElements = separateElements[1].split(",");
                for (String string : separateElements) {
                    String[] subelements = string.split("=");
                    if (subelements.length == 2) {
                        results.put(subelements[0], subelements[1]);
                    }
                }
            }
        }
        return results;
    }

    /**
     * Returns version name in your's AndroidManifest.xml contained versionname
     * (versionname="")
     * 
     * @return string with versionname of empty string
     */
    static public String getApplicationVersionName() {
        PackageManager pm = sApplicationContext.getPackageManager();
        PackageInfo pInfo;
        String appVersion = "";
        try {
            pInfo = pm.getPackageInfo(sApplicationContext.getPackageName(), 0);

            appVersion = pInfo.versionName;

        } catch (NameNotFoundException exception) {
            LOG.logWarning(TAG, exception.getMessage());
        }
        return appVersion;
    }

    /**
     * Returns version code in your's AndroidManifest.xml contained versioncode
     * (versioncode="")
     * 
     * @return integer with versioncode value or 0
     */
    static public int getApplicationVersionCode() {
        PackageManager pm = sApplicationContext.getPackageManager();
        PackageInfo pInfo;
        int appVersion = 0;
        try {
            pInfo = pm.getPackageInfo(sApplicationContext.getPackageName(), 0);

            appVersion = pInfo.versionCode;

        } catch (NameNotFoundException exception) {
            LOG.logWarning(TAG, exception.getMessage());
        }
        return appVersion;
    }

    /**
     * Returns the language of the default locale
     * 
     * @return language code.
     */
    static public String getDeviceCurrentLanguage() {
        Locale currentLocale = Locale.getDefault();
        return currentLocale.getLanguage();
    }

    private static final int ORMMA_FLAG_MASK = 0x400;
    private static final int MRAID_FLAG_MASK = 0x800;
    private static final int OVERRIDE_HARDWARE_ACCEL_DISABLE = 0x2000;

    private static boolean isOrmmaCreative(Integer flag) {
        return checkFlag(flag, ORMMA_FLAG_MASK);
    }

    private static boolean isMraidCreative(Integer flag) {
        return checkFlag(flag, MRAID_FLAG_MASK);
    }

    public static boolean isOrmma(ResponseBean.ResponseData.AdType type) {
        return type != null && type.getExtendedProperty() != null ? isOrmmaCreative(type.getExtendedProperty()) : false;
    }

    public static boolean isMraid(ResponseBean.ResponseData.AdType type) {
        return type != null && type.getExtendedProperty() != null ? isMraidCreative(type.getExtendedProperty()) : false;
    }

    public static boolean isRewards(Integer creativeDataType) {
        CreativeDataType type = Utils.getDataTypeByCode(creativeDataType);
        return type == CreativeDataType.OfferWall || type == CreativeDataType.CreativeDataType_offerpage;
    }

    private static boolean checkFlag(Integer value, int flagMask) {
        return value != null && (value & flagMask) != 0;
    }

    public static String encodeUrl(String originalUrl) {
        return originalUrl == null ? null : originalUrl.replaceAll(" ", "%20");
    }

    /**
     * Lowers priority of the current thread unless it is the main looper thread.
     */
    public static void lowerCurrentThreadPriority() {
        Looper mainLooper = sApplicationContext.getMainLooper();
        Thread mainLooperThread = mainLooper.getThread();
        Thread currentThread = Thread.currentThread();

        if (!currentThread.equals(mainLooperThread)) {
            setCurrentThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
        }
    }

    /**
     * Sets current thread priority.
     * @param priority
     */
    public static void setCurrentThreadPriority(int priority) {
        try {
            android.os.Process.setThreadPriority(priority);
        } catch (SecurityException e) {
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * If current thread is not ui thread, throws {@link WrongThreadException}.
     * @throws WrongThreadException
     */
    public static void checkIsUiThread() throws WrongThreadException {
        Looper mainLooper = sApplicationContext.getMainLooper();
        Thread mainLooperThread = mainLooper.getThread();
        Thread currentThread = Thread.currentThread();

        if (!currentThread.equals(mainLooperThread)) {
            throw new WrongThreadException("Code must be invoked from the UI thread");
        }
    }

    /**
     * Simple method to get -1 int for fill_parent for lower compatability
     * @return -1
     */
    public static int getFillparentValue() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            return -1;
        }

        return -1;

    }

    /**
     * Adds specified text in well-known format to the stack trace of specified exception.
     * @param e exception to be modified
     * @param addText text to add
     */
    public static void addInStackTrace(Throwable e, String addText) {
        StackTraceElement[] oldStackTrace = e.getStackTrace();
        for (StackTraceElement el : oldStackTrace) {
            String sEl = el.toString();
            if (sEl.indexOf("com.rentavik.lib.") != -1) {
                StackTraceElement[] newStackTrace
                    = new StackTraceElement[oldStackTrace.length + 1];
                StackTraceElement ste
                    = new StackTraceElement(addText, " ", null, 1);
                newStackTrace[0] = ste;
                for (int i = 0; i < oldStackTrace.length; i++) {
                    newStackTrace[i + 1] = oldStackTrace[i];
                }
                e.setStackTrace(newStackTrace);
                break;
            }
        }
    }

    public static String getDateTime(String string) {
        SimpleDateFormat sdf = new SimpleDateFormat(string);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date());
    }

    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            LOG.logError("Utils",ex.toString());
        }
        return null;
    }

    /**
     * Returns true if both maps have the same size and every key of the first
     * map maps to equal values in both maps.
     * @param map1
     * @param map2
     * @return
     */
    public static <K, V> boolean isIdenticalMap(Map<K, V> map1, Map<K, V> map2) {
        // check the same size at first
        if (map1.size() == map2.size()) {
            // got same size, compare values by keys
            Iterator<K> map1Keys = map1.keySet().iterator();
            while (map1Keys.hasNext()) {
                // get next key
                K key = map1Keys.next();
                // get corresponding values
                V value1 = map1.get(key);
                V value2 = map2.get(key);
                if (!value1.equals(value2)) {
                    // found different value
                    return false;
                }
            }
            return true;
        }
        // different sizes
        return false;
    }

    public static Callable<Boolean> getCanWriteToSdCard() {
        return sCanWriteToSdCard;
    }

    public static void setCanWriteToSdCard(Callable<Boolean> canWriteToSdCard) {
        Utils.sCanWriteToSdCard = canWriteToSdCard;
    }

    public static Callable<Void> getDumpToSdCard() {
        return sDumpToSdCard;
    }

    public static void setDumpToSdCard(Callable<Void> dumpToSdCard) {
        Utils.sDumpToSdCard = dumpToSdCard;
    }

} // end of util class
