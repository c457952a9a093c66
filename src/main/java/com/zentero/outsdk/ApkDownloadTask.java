package com.zentero.outsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.zentero.framework.LogUtil;

final class ApkDownloadTask implements Runnable {
	final PayResources helper;
	final String apkPath;
	final Handler handler;

	ApkDownloadTask(PayResources helper, String apkPath, Handler handler) {
		this.helper = helper;
		this.apkPath = apkPath;
		this.handler = handler;
	}

	public final void run() {
		Context context = this.helper.context;
		String archiveFilePath = apkPath;
		PackageManager pm = context.getPackageManager();
		PackageInfo apkInfo = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_META_DATA);

		if (null == apkInfo) {
			String newApkdlUrl = this.helper.getUpdateUrl();
			LogUtil.d("MobileSecurePayHelper", "newApkdlUrl = " + newApkdlUrl);
			if (newApkdlUrl != null) {
				PayResources payHelper = this.helper;
				payHelper.verifySign(newApkdlUrl, this.apkPath);
			}
		} else {
			LogUtil.d("MobileSecurePayHelper", "apkInfo.version = "
					+ apkInfo.versionCode);
		}
		handler.post(new ApkUpdateFinishTask(this));
	}
}
