package com.zentero.outsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.zentero.framework.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayResources {
	private ProgressDialog progressDialog = null;
	Context context = null;

	public PayResources(Context context) {
		this.context = context;
	}

	private JSONObject requestUpdate(String version) {
		JSONObject json = null;
		try {
			JSONObject req = new JSONObject();
			req.put("action", "update");

			JSONObject data = new JSONObject();
			data.put("platform", "android");
			data.put("version", version);
			data.put("partner", "");
			req.put("data", data);
			LogUtil.d("MobileSecurePayHelper", "req.toString() = " + req.toString());

			json = postRequest(req.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	private static void copyAssetToFile(Context context, String assetName, String path) throws IOException {
		InputStream is = context.getAssets().open(assetName);
		try {
			File file = new File(path);
			file.createNewFile();
			FileOutputStream os = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[1024];
				int byteCount = 0;
				while ((byteCount = is.read(buffer)) > 0) {
					os.write(buffer, 0, byteCount);
				}
			} finally {
				os.close();
			}
		} finally {
			is.close();
		}
	}

	private JSONObject postRequest(String url) {
		try {
			HttpHelper myPost = new HttpHelper(context);
			String response = "";
			synchronized (myPost) {
				response = myPost.post(url, "https://msp.alipay.com/x.htm");
			}
			JSONObject obj = new JSONObject(response);
			if (obj != null) {
				obj.toString();
			}
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public final String getUpdateUrl() {
		String newApkdlUrl = null;
		try {
			JSONObject resObj = requestUpdate("1.0.0");
			if (resObj.getString("needUpdate").equalsIgnoreCase("true")) {
				newApkdlUrl = resObj.getString("updateUrl");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newApkdlUrl;
	}

	public final String checkInstalledPlugin(Handler handler) {
		String pluginAction = null;
		List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo packageInfo : packageInfoList) {
			if (packageInfo.packageName.equalsIgnoreCase("com.eg.android.AlipayGphone")) {
				if (packageInfo.versionCode < 37) {
					continue;
				}
				pluginAction = "com.eg.android.AlipayGphone.IAlixPay";
				break;
			}
			if (packageInfo.packageName.equalsIgnoreCase("com.alipay.android.app")) {
				pluginAction = "com.alipay.android.app.IAlixPay";
				break;
			}
		}

		if (TextUtils.isEmpty(pluginAction)) {
			String message = MessageTable.getMessage(StringKey.alipay_checkversion);
			ProgressDialog dialog = new ProgressDialog(context);
			dialog.setTitle(null);
			dialog.setMessage(message);
			dialog.setIndeterminate(false);
			dialog.setCancelable(false);
			dialog.setOnCancelListener(new CancelListener((Activity) context));
			dialog.show();
			progressDialog = dialog;

			String apkPath = context.getCacheDir().getAbsolutePath() + "/temp.apk";

			try {
				copyAssetToFile(context, "alipay_plugin_20120428msp.apk", apkPath);
				dismissProgress();
				showInstallDialog(context, apkPath);
			} catch (IOException e) {
				LogUtil.e("MobileSecurePayHelper", "IOException", e);
				(new Thread(new ApkDownloadTask(this, apkPath, handler))).start();
			}
		}
		return pluginAction;
	}

	public final void showInstallDialog(Context context, String apkPath) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(MessageTable.getMessage(StringKey.install_hint));
		builder.setMessage(MessageTable.getMessage(StringKey.alipay_install_hint));
		builder.setPositiveButton(MessageTable.getMessage(StringKey.confirm), new InstallConfirmListener(this, apkPath, context));
		builder.setNegativeButton(MessageTable.getMessage(StringKey.cancel), new DismissClickListener2(this));
		builder.show();
	}

	public final boolean verifySign(String url, String apkPath) {
		try {
			boolean result = (new HttpHelper(context)).download(url, apkPath);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	final void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
