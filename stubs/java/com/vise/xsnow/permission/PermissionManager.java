// Stand-in for the XSnow library's PermissionManager: asks for runtime permissions and reports
// each one as allowed, refused or refused for good. The request goes through the activity's
// androidx ActivityResultRegistry, so it does not collide with the activity's own request codes.
package com.vise.xsnow.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PermissionManager {
    private static final PermissionManager INSTANCE = new PermissionManager();
    private static int sNextKey = 0;
    private Activity mActivity;

    public static PermissionManager instance() {
        return INSTANCE;
    }

    public PermissionManager with(Activity activity) {
        mActivity = activity;
        return this;
    }

    /**
     * Permissions already granted are answered at once; the others are asked from the system and
     * answered when the user has chosen. The activity must be an androidx ComponentActivity.
     */
    public void request(final OnPermissionCallback callback, String... permissions) {
        final Activity activity = mActivity;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                callback.onRequestAllow(permission);
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return;
        }
        final String[] asked = missing.toArray(new String[0]);
        final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<String[]> request = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "PermissionManager#" + (sNextKey++),
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        launcher[0].unregister();
                        // A cancelled request comes back without answers: those count as refused.
                        for (String permission : asked) {
                            if (Boolean.TRUE.equals(result.get(permission))) {
                                callback.onRequestAllow(permission);
                            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                                callback.onRequestRefuse(permission);
                            } else {
                                callback.onRequestNoAsk(permission);
                            }
                        }
                    }
                });
        launcher[0] = request;
        request.launch(asked);
    }
}
