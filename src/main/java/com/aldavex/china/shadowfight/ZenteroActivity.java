/*
 * Runs an in-game purchase against a remote payment service and reports the outcome to native code
 * through purchisesResult, with 0 for success and -1 for failure. ZenteroRequestCreateOrder stores
 * the product key and return ID, signs the order fields with buildMysign and posts them
 * asynchronously. createCallback checks the reply's result code, token, seckey and signature, then
 * opens ContainerActivity for payment. onActivityResult reports success on result 100, or on 200
 * waits a second and calls requestQueryOrder, whose queryCallback checks the signed record and
 * maps trans_status to a result. The callbacks read _productKey, returnID, mer_trade_code and
 * secKey at the time they run, so ZenteroInit must come first, and an order started before the
 * last one finishes overwrites those fields.
 */
package com.aldavex.china.shadowfight;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.ideaworks3d.marmalade.LoaderActivity;
import com.zentero.framework.HttpCreater;
import com.zentero.framework.HttpLoadThread;
import com.zentero.framework.HttpLoaderCallback;
import com.zentero.framework.HttpRequestMode;
import com.zentero.framework.LogUtil;
import com.zentero.outsdk.Md5Util;
import com.zentero.insdk.ContainerActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZenteroActivity extends LoaderActivity {
	/**
	 * Points at the most recently started instance and is set only in onStart, so it stays null
	 * until the first onStart.
	 */
	public static ZenteroActivity m_Activity = null;
	private static final String outFormat = "json";
	public static final String TAG = "MainActivity";
	/**
	 * Passed to startActivityForResult in createCallback and matched in onActivityResult, which is
	 * how the payment screen's result is recognized.
	 */
	private static final int REQUEST_CODE_PAY = 1;
	private EditText edt_product, edt_amount;
	private HttpLoadThread mCreateTask, mQueryTask;
	

    @Override
    protected void onStart()
    {
        super.onStart();
        m_Activity = this;
    }

	/**
	 * Appended to every string before hashing, both when signing requests and when checking
	 * replies, so it must match the key the service holds; ZenteroInit replaces it.
	 */
	private String secKey = "YOUR_SEC_KEY"; // 秘钥
	private String mer_code = "YOUR_MER_CODE"; // 商家代码
	/**
	 * These three are added to the order only when all of them are non-empty.
	 */
	private String qihoo_id = null; // 登陆应用的UID
	private String tcookie = null; // 与qihoo_id、qcookie一同提交
	private String qcookie = null; // 与qihoo_id、tcookie一同提交
	private String notify_url = "https://api.360pay.cn/noReturn/notify";
	private String sign_type = "MD5";

	/**
	 * 以下为接口文档对应的httprequest的回调函数
	 * 
	 */
	private HttpLoaderCallback createCallback = new HttpLoaderCallback() {
		// Any code other than 1 shows a toast and reports -1. Code 1 opens the payment screen only
		// if the reply has result_code and result_msg, result_code is "0000", the record holds a
		// non-empty token and seckey, and the record's signature checks out.
		@Override
		public void callback(int code, JSONObject jsonObj) {
			Log.i(TAG, "createCallback ");
			// Codes 2, 3, 4, 5 and -1 are the failure cases, logged here as timeout, exception,
			// null pointer and cancel; each one reports -1 for the last order.
			if (code == 2) {
				Toast.makeText(ZenteroActivity.this,
						"\u0437\u0459\u0421\u0437\u0457\u042c\u0435\u0409\u0412\u0435\u0404\u0404\u043f\u0409\u041c\u0434\u0404\u041b\u0438\u0403\u00a2\u0435\u041d\u0425\u0435\u00a7\u00b1\u0438\u0456\u2022", Toast.LENGTH_LONG).show();
				purchisesResult(_productKey, returnID, -1);
			} else if (code == 3) {
				Log.i(TAG, "REQUEST_TIMEOUT");
				Toast.makeText(ZenteroActivity.this,
						"\u0438\u2202\u0415\u0436\u0427\u2202\u0438\u045a\u042e\u0436\u041e\u2022\u043f\u0409\u041c\u0434\u0404\u041b\u0438\u0403\u00a2\u0435\u041d\u0425\u0435\u00a7\u00b1\u0438\u0456\u2022", Toast.LENGTH_LONG).show();
				purchisesResult(_productKey, returnID, -1);
			} else if (code == 5) {
				Log.i(TAG, "REQUEST_EX");
				Toast.makeText(ZenteroActivity.this,
						"\u0437\u0459\u0421\u0437\u0457\u042c\u0435\u0409\u0412\u0435\u0404\u0404\u043f\u0409\u041c\u0434\u0404\u041b\u0438\u0403\u00a2\u0435\u041d\u0425\u0435\u00a7\u00b1\u0438\u0456\u2022", Toast.LENGTH_LONG).show();
				purchisesResult(_productKey, returnID, -1);
			} else if (code == 4) {
				Log.i(TAG, "REQUEST_NULLPOINTER");
				Toast.makeText(ZenteroActivity.this,
						"\u0437\u0459\u0421\u0437\u0457\u042c\u0435\u0409\u0412\u0435\u0404\u0404\u043f\u0409\u041c\u0434\u0404\u041b\u0438\u0403\u00a2\u0435\u041d\u0425\u0435\u00a7\u00b1\u0438\u0456\u2022", Toast.LENGTH_LONG).show();
				purchisesResult(_productKey, returnID, -1);
			} else if (code == -1) {
				Log.i(TAG, "REQUEST_CANCEL");
				Toast.makeText(ZenteroActivity.this, "\u0438\u0403\u00a2\u0435\u041d\u0425\u0435\u0408\u2264\u0437\u0457\u041f\u0435\u041f\u0426\u0436\u2202\u0418",
						Toast.LENGTH_LONG).show();
				purchisesResult(_productKey, returnID, -1);
			} else if (code == 1) {
				Log.i(TAG, "REQUEST_SUCCESS");
				String token = null;
				String seckey = null;
				HashMap<String, String> map = new HashMap<String, String>();
				if (null != jsonObj) {
					String result_code = null;
					String result_msg = null; 
					try {
						// getString throws if a key is missing, so a reply without result_msg
						// fails here even when result_code is "0000".
						result_code = jsonObj.getString("result_code");
						result_msg = jsonObj.getString("result_msg");
					} catch (JSONException e1) {
						purchisesResult(_productKey, returnID, -1);
						LogUtil.e(TAG, "JSONException", e1);
						return;
					}
					// Any other result code skips the record, leaving token and seckey null, so
					// the empty check below rejects it.
					if (null != result_code && "0000".equals(result_code)) {
						try {
						    JSONObject jo = jsonObj.getJSONObject("record");
						    Iterator it = jo.keys();
						    while(it.hasNext()){
						    	// Every record entry is copied into map, including sign, so the
						    	// signature check covers every field the service returned.
						    	String key = (String)it.next();
						    	String val = jo.getString(key);
						    	map.put(key, val);
						    	if(key.equals("seckey")){
							    	seckey = val;
							    }
						    	if(key.equals("token")){
						    		token = val;
						    	}
						    }	
						    
						    
						} catch (JSONException e) {
							LogUtil.e(TAG, "JSONException", e);
							purchisesResult(_productKey, returnID, -1);
							return;
						}
	
					}
					if(TextUtils.isEmpty(token)
							|| TextUtils.isEmpty(seckey)){
						Toast.makeText(ZenteroActivity.this,
								"\u0434\u0404\u041b\u0438\u0403\u00a2\u0435\u041d\u0425\u0435\u00a7\u00b1\u0438\u0456\u2022", Toast.LENGTH_LONG).show();
						purchisesResult(_productKey, returnID, -1);
						return;
					}
					// Recomputes the MD5 over the sorted record fields plus secKey and compares it
					// with the record's sign field.
					if(!vertifyGetOrderSign(map)){// 验证签名，确认数据未被篡改
						Toast.makeText(ZenteroActivity.this,
								"\u0439\u2122\u041c\u0437\u2260\u040a\u0435\u00a7\u00b1\u0438\u0456\u2022", Toast.LENGTH_LONG).show();
						purchisesResult(_productKey, returnID, -1);
						return;
					};
				} else {
					Toast.makeText(ZenteroActivity.this,
							"\u0434\u0404\u041b\u0438\u0403\u00a2\u0435\u041d\u0425\u0435\u00a7\u00b1\u0438\u0456\u2022", Toast.LENGTH_LONG).show();
					purchisesResult(_productKey, returnID, -1);
					return;
				}

				// 使用交易返回的token和seckey，调用SDK进行后续支付操作
				Intent intent = new Intent(ZenteroActivity.this,
						ContainerActivity.class);
				// The token and seckey from the reply are handed to the payment screen, and its
				// result returns to onActivityResult under REQUEST_CODE_PAY.
				intent.putExtra("token", token);
				intent.putExtra("seckey", seckey);
				intent.putExtra("function_code", 2);
				startActivityForResult(intent, REQUEST_CODE_PAY);

			}
		}

	};

	/**
	 * Handles the status-query reply without toasts; every failure code reports -1, and code 1
	 * reports 0 only for a correctly signed record whose trans_status is "S".
	 */
	private HttpLoaderCallback queryCallback = new HttpLoaderCallback() {
		@Override
		public void callback(int code, JSONObject jsonObj) {
			if (code == 2) {
				purchisesResult(_productKey, returnID, -1);
			} else if (code == 3) {
				purchisesResult(_productKey, returnID, -1);
			} else if (code == 5) {
				purchisesResult(_productKey, returnID, -1);
			} else if (code == 4) {
				purchisesResult(_productKey, returnID, -1);
			} else if (code == -1) {
				purchisesResult(_productKey, returnID, -1);
			} else if (code == 1) {
				String transStatus = null;
				String result_code = null;
				String result_msg = null;
				String merTradeCode = null;
				String recAmount = null;
				String productName = null;


				HashMap<String, String> map = new HashMap<String, String>();
				if (null != jsonObj) {
					try {
						result_code = jsonObj.getString("result_code");
						result_msg = jsonObj.getString("result_msg");
					} catch (JSONException e1) {
						LogUtil.e(TAG, "JSONException", e1);
						purchisesResult(_productKey, returnID, -1);
						return;
					}
					// As in createCallback, a result code other than "0000" leaves transStatus
					// null, which the empty check below turns into -1.
					if (null != result_code && "0000".equals(result_code)) {
						try {
						    JSONObject jo = jsonObj.getJSONObject("record");
		
						    Iterator it = jo.keys();
						    while(it.hasNext()){
						    	String key = (String)it.next();
						    	String val = jo.getString(key);

						    	map.put(key, val);

						    	// Only these four keys are pulled out, but every key goes into map
						    	// so that the signature covers the whole record.
						    	if(key.equals("trans_status")){
						    		transStatus = val;
						    	}
						    	if(key.equals("mer_trade_code")){
						    		merTradeCode = val;
						    	}
						    	if(key.equals("rec_amount")){
						    		recAmount = val;
						    	}
						    	if(key.equals("product_name")){
						    		productName = val;
						    	}
						    }	
						} catch (JSONException e) {
							LogUtil.e(TAG, "JSONException", e);
							purchisesResult(_productKey, returnID, -1);
							return;
						}
	
					}
					if(TextUtils.isEmpty(transStatus)){
						if(!TextUtils.isEmpty(result_msg)){
						}
						purchisesResult(_productKey, returnID, -1);
						return;
					}
					// A record whose recomputed signature differs from its sign field counts as a
					// failure, even if it reports "S".
					if(!vertifyGetOrderSign(map)){
						//this is a fake result
						purchisesResult(_productKey, returnID, -1);
						return;
					};
					//在此处理交易结果
					String logText = "";
					if(null != productName){
						logText += "\u0435\u0425\u0416\u0435\u0423\u0411\u0435\u0420\u041d\u0437\u0406\u221e\u043f\u0409\u042a" + productName + "\n";
					}
					if(null != merTradeCode){
						logText += "\u0438\u0403\u00a2\u0435\u041d\u0425\u0435\u041f\u0408\u043f\u0409\u042a" + merTradeCode + "\n";
					}
					if(null != recAmount){
						logText += "\u0438\u0403\u00a2\u0435\u041d\u0425\u0439\u0417\u0421\u0439\u00a2\u042d\u043f\u0409\u042a" + recAmount + "\u0435\u0415\u0413\n";
					}
					// Only "S" counts as success; "F", "W" and any other value, for example "P",
					// all report -1.
					if(transStatus.equals("S")){
						purchisesResult(_productKey, returnID, 0);
					}else if(transStatus.equals("F")){
						purchisesResult(_productKey, returnID, -1);
					}else if(transStatus.equals("W")){
						purchisesResult(_productKey, returnID, -1);
					}else {
						purchisesResult(_productKey, returnID, -1);
					}
				} else {
					purchisesResult(_productKey, returnID, -1);
				}
			}
		}
	};

	/**
	 * buildMysign reads secKey when it runs, so these values must be set before the first order or
	 * query.
	 */
	public void ZenteroInit(String secKey, String mer_code) {
		this.secKey = secKey;
		this.mer_code = mer_code;
	}

	/**
	 * Set for each order and read later by both callbacks and by the delayed query.
	 */
	private String _productKey;
	private String mer_trade_code;
	private String returnID;

	/**
	 * 
	 * 发起创建交易接口请求
	 */
	public void ZenteroRequestCreateOrder(String productKey, String returnID, String card_amount, String rec_amount, String bus_amount) {
		/**
		 * 1. 获取交易信息
		 */
		_productKey = productKey;
		this.returnID = returnID;
		
		Log.i(TAG, card_amount+" "+rec_amount+" "+bus_amount);
		String productName = productKey;
		String cardAmount = card_amount;
		/**
		 * 2. 请求创建交易API接口，并提供相关交易信息
		 */
		LinkedHashMap<String, String> bodys = new LinkedHashMap<String, String>();
		// The current time in milliseconds serves as the trade number, and the field keeps it so
		// the later status query asks about this same order.
		mer_trade_code = System.currentTimeMillis() + "";
		// Concatenating with "" turns a null amount into the text "null", which is then both sent
		// and signed.
		bodys.put("card_amount", cardAmount + "");
		bodys.put("mer_code", mer_code);// 商家代码
		bodys.put("mer_trade_code", mer_trade_code);// 交易号
		bodys.put("notify_url", notify_url);
		bodys.put("product_name", productName);

		if (!TextUtils.isEmpty(qcookie) && !TextUtils.isEmpty(qihoo_id)
				&& !TextUtils.isEmpty(tcookie)) {
			bodys.put("qcookie", qcookie);
			bodys.put("qihoo_id", qihoo_id);
			bodys.put("tcookie", tcookie);
		}

		bodys.put("rec_amount", rec_amount + "");
		bodys.put("sign_type", sign_type);// 签名方式
		
		bodys.put("bus_amount", bus_amount + "");
		
		// The signature is computed before "sign" is added, so it covers every field above but not
		// itself; a field put after this line would go out unsigned.
		bodys.put("sign", buildMysign(bodys));// 签名
		/**
		 * 3. 配置异步任务设置具体API，请求方式，参数对象等
		 */
		Log.i(TAG,  bodys.toString());

		// The request runs on its own thread once started, and createCallback receives the status
		// code and the parsed JSON reply.
		mCreateTask = (new HttpCreater()).create(ZenteroActivity.this,
				HttpRequestMode.POST, Urls.CREATE_ORDER, bodys, null,
				createCallback);
		/**
		 * 4. 启动异步任务
		 */

		mCreateTask.start();
		Log.i(TAG, "mCreateTask.start(); ZenteroRequestCreateOrder ");
	}

	/**
	 * Sorts the entries by key, sets the "sign" value aside, joins the rest as key=value pairs
	 * with '&', drops the trailing '&', appends secKey, hashes with MD5 and compares. For example,
	 * {b=2, a=1, sign=x} hashes "a=1&b=2" followed by secKey and must equal x.
	 */
	private boolean vertifyGetOrderSign(HashMap<String, String> order_map) {
		String sign = "";
		String tempSign = "";
		List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(
				order_map.entrySet());
		Collections.sort(infoIds,
				new Comparator<Map.Entry<String, String>>() {
					public int compare(Map.Entry<String, String> o1,
							Map.Entry<String, String> o2) {
						return (o1.getKey().toString()
								.compareTo(o2.getKey()));
					}
				});

		StringBuilder temp = new StringBuilder();
		for (Map.Entry<String, String> order : infoIds) {
			if ("sign".equals(order.getKey())) {
				sign = (String) order.getValue();
				continue;
			}
			temp.append((String) order.getKey()).append("=")
					.append((String) order.getValue()).append("&");
		}
		tempSign = temp.deleteCharAt(temp.length() - 1).append(secKey)
				.toString();
		tempSign = Md5Util.md5(tempSign);
		LogUtil.d(TAG, "sign=" + tempSign + "order.sign=" + sign);
		// String.equals is case-sensitive, so the service's sign must use the same letter case as
		// Md5Util's output.
		return tempSign.equals(sign);
	}

	/**
	 * Signs the four query fields the same way as the order; a plain HashMap is enough because
	 * createLinkString sorts the keys.
	 */
	private void requestQueryOrder(String mer_trade_code) {
		/**
		 * 1. 获取交易请求参数
		 */
		Map<String, String> map = new HashMap<String, String>();
		map.put("mer_code", mer_code);
		map.put("mer_trade_code", mer_trade_code);
		map.put("out_format", outFormat);
		map.put("sign_type", sign_type);
		map.put("sign", buildMysign(map));// 签名
		/**
		 * 2. 配置异步任务设置具体API，请求方式，参数对象等
		 */
		mQueryTask = (new HttpCreater()).create(ZenteroActivity.this,
				HttpRequestMode.POST, Urls.QUERY_ORDER, map, null, queryCallback);
		/**
		 * 3. 启动异步任务
		 */
		mQueryTask.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// 支付界面返回后的处理：成功则直接通知结果，否则延迟后查询交易状态
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only the payment request code is handled; within it, 100 reports success, 200 schedules
		// a status query, and any other result code reports nothing.
		case REQUEST_CODE_PAY:
			switch (resultCode) {
			case 100:
				// 支付成功
				purchisesResult(_productKey, returnID, 0);
				break;
			case 200: {// 延迟后查询交易状态
				// A Handler made here runs the query on this thread's looper after 1000 ms, and it
				// reads mer_trade_code at that moment.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						requestQueryOrder(mer_trade_code);// 交易状态查询接口
					}
				}, 1000);
				break;
			}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Joins the sorted parameters with createLinkString, appends secKey and returns the MD5 of the
	 * whole string; {b=2, a=1} hashes "a=1&b=2" followed by secKey.
	 */
	public String buildMysign(Map<String, String> params) {// 注意参数首尾不要有多余的空格等字符
		String buff = createLinkString(params);
		return Md5Util.md5(buff + secKey);
	}

	/**
	 * Returns a new map that leaves out entries with null or empty values and any key equal to
	 * "sign" in any letter case; null or empty input gives an empty map.
	 */
	public static Map<String, String> paraFilter(Map<String, String> sArray) {
		Map<String, String> result = new HashMap<String, String>();

		if (sArray == null || sArray.size() <= 0) {
			return result;
		}

		for (String key : sArray.keySet()) {
			String value = sArray.get(key);
			if (value == null || value.equals("")
					|| key.equalsIgnoreCase("sign")) {
				continue;
			}
			result.put(key, value);
		}

		return result;
	}

	/**
	 * Sorts the keys in natural String order, which is case-sensitive so "B" comes before "a",
	 * then joins them as key=value pairs with '&' and no trailing separator. An empty map gives
	 * "", and a null value shows up as "null".
	 */
	public static String createLinkString(Map<String, String> params) {

		List<String> keys = new ArrayList<String>(params.keySet());

		Collections.sort(keys);

		String prestr = "";

		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			String value = params.get(key);

			if (i == keys.size() - 1) {// 拼接时，不包括最后一个&字符
				prestr = prestr + key + "=" + value;
			} else {
				prestr = prestr + key + "=" + value + "&";
			}
		}

		return prestr;
	}

	/**
	 * Declared native, so its body comes from a loaded native library; this class passes 0 for
	 * success and -1 for every failure.
	 */
	private static native void purchisesResult(String product, String returnID,
			int ID);
}
