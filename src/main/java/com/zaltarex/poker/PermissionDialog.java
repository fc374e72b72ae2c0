/*
 * Builds the two storage-permission dialogs, with Chinese texts, on whichever activity is on top
 * when each is called. The rationale dialog passes the user's yes or no to the library's
 * ShouldRequest callback. The settings dialog sends the user to this app's details page in system
 * settings.
 */
package com.zaltarex.poker;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PermissionUtils;

public class PermissionDialog {

    // 用户拒绝过存储权限：在当前界面询问是否再次申请
    public static void showRationaleDialog(final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
        // Uses the top activity instead of a passed context, so a caller such as a permission
        // callback needs no activity of its own.
        AlertDialog dialog = new AlertDialog.Builder(ActivityUtils.getTopActivity()).setTitle("提示")
                .setMessage("保存文件需要存储权限，是否再次申请？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        shouldRequest.again(true);
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        shouldRequest.again(false);
                    }
                })
                .create();
        // Not cancelable, so the user can leave only through a button, and each button calls again
        // exactly once.
        dialog.setCancelable(false);
        dialog.show();
    }

    // 存储权限被永久拒绝：引导用户去应用设置页开启
    public static void showOpenAppSettingDialog() {
        new AlertDialog.Builder(ActivityUtils.getTopActivity()).setTitle("提示")
                .setMessage("存储权限已被拒绝，请在应用设置中开启")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.launchAppDetailsSettings();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
