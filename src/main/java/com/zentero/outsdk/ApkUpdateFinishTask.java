package com.zentero.outsdk;

final class ApkUpdateFinishTask implements Runnable {
	final ApkDownloadTask task;

	ApkUpdateFinishTask(ApkDownloadTask downloadThread) {
		this.task = downloadThread;
	}

	public final void run() {
		this.task.helper.dismissProgress();
		this.task.helper
				.showInstallDialog(this.task.helper.context, this.task.apkPath);
	}
}
