/*
 * Dialog click handler that closes the dialog and asks the system to open the file at apkPath with
 * the package-archive MIME type, starting from the stored context.
 */
package com.zentero.outsdk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** "Install" of the plug-in install dialog: hands the APK to the package installer. */
final class InstallConfirmListener implements DialogInterface.OnClickListener {
    final PayResources resources;
    final String apkPath;
    final Context context;

    InstallConfirmListener(PayResources resources, String apkPath, Context context) {
        this.resources = resources;
        this.apkPath = apkPath;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-Activity context, such as the application context, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Builds a file: Uri straight from apkPath.
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
