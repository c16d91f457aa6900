/*
 * Wraps a blankj PermissionUtils request so that callers can chain explain, rationale and callback
 * and finish with request. Each chained call forwards to the wrapped request and returns this same
 * wrapper. isGranted checks groups without starting a request.
 */
package com.basic.library.util;

import android.app.AlertDialog;

import com.blankj.utilcode.constant.PermissionConstants;

/**
 * The library's permission helper over blankj's PermissionUtils; it takes permission group names
 * such as "CAMERA", "MICROPHONE", "LOCATION", "PHONE" and "STORAGE".
 */
public final class PermissionUtils {

    private final com.blankj.utilcode.util.PermissionUtils mRequest;

    private PermissionUtils(com.blankj.utilcode.util.PermissionUtils request) {
        this.mRequest = request;
    }

    /***************
     * 权限组是否都已授予（只看清单中声明的权限）
     ***************/
    public static boolean isGranted(String... groups) {
        // Only permissions declared in the manifest count, so a group member that the app never
        // declares can't make the check fail. With no groups passed, the result is true.
        java.util.List<String> declared = com.blankj.utilcode.util.PermissionUtils.getPermissions();
        for (String group : groups) {
            for (String permission : PermissionConstants.getPermissions(group)) {
                if (declared.contains(permission) && !com.blankj.utilcode.util.PermissionUtils.isGranted(permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static PermissionUtils permissionGroup(String... groups) {
        // The constructor is private, so this factory is the only way to get an instance.
        return new PermissionUtils(com.blankj.utilcode.util.PermissionUtils.permissionGroup(groups));
    }

    public PermissionUtils explain(com.blankj.utilcode.util.PermissionUtils.OnExplainListener listener) {
        mRequest.explain(listener);
        return this;
    }

    /***************
     * 被拒绝后再次申请前，说明权限的用途
     ***************/
    public PermissionUtils rationale(String title, String content) {
        // The dialog can't be cancelled by back or by touching outside it, so the user has to
        // press one of the two buttons. Each button tells blankj whether to ask again.
        mRequest.rationale((activity, shouldRequest) -> new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> shouldRequest.again(true))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> shouldRequest.again(false))
                .show());
        return this;
    }

    public PermissionUtils callback(SimpleCallback callback) {
        mRequest.callback(callback);
        return this;
    }

    public PermissionUtils callback(com.blankj.utilcode.util.PermissionUtils.SingleCallback callback) {
        mRequest.callback(callback);
        return this;
    }

    public void request() {
        mRequest.request();
    }

    /**
     * Extending blankj's SimpleCallback lets callers pass a callback without naming the blankj
     * type.
     */
    public interface SimpleCallback extends com.blankj.utilcode.util.PermissionUtils.SimpleCallback {
    }
}
