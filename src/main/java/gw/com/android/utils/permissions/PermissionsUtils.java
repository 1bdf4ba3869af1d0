/*
 * Walks the user through runtime permission requests with AndPermission, in a fixed chain:
 * contacts, then phone, then coarse location. requestPermissions reads a level for each permission
 * from ConfigUtil for the given list: 0 skips the step, 2 makes the permission mandatory, and any
 * other value lets a denial move on. For a mandatory denial it shows a settings dialog if the
 * denial is permanent, or a rationale dialog that asks again. The singleton keeps the levels and
 * the current step in requestPermissionCode, so the dialogs and the return from system settings
 * resume at the right step.
 */
package gw.com.android.utils.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.fxmj01.fx.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;

import gw.com.android.app.AppMain;
import gw.com.android.model.ConfigUtil;
import gw.com.android.ui.dialog.JumpPermissionManageDialog;

import java.util.List;

import www.com.library.app.AppActivities;
import www.com.library.view.BtnClickListener;

public class PermissionsUtils {

    /**
     * Created lazily by getInstance on first use; every caller shares the levels and the current
     * step stored below.
     */
    private static PermissionsUtils permissionsUtils;

    private String LEVEL_ACCOUNT = "normal_list";

    private static final int PERMISSIONS_LEVEL = 0;
    private static final int PERMISSIONS_LEVEL1 = 1;
    private static final int PERMISSIONS_LEVEL2 = 2;

    /**
     * Per-permission levels, overwritten by every requestPermissions call. A value of 0 skips the
     * step, 2 blocks on denial, and any other value, including 1, lets a denial continue the
     * chain.
     */
    private int PERMISSIONS_CONTACTS = PERMISSIONS_LEVEL;
    private int PERMISSIONS_PHONE = PERMISSIONS_LEVEL;
    private int PERMISSIONS_LOCATION = PERMISSIONS_LEVEL;

    private PermissionsUtils() {
    }

    public static PermissionsUtils getInstance() {
        if (permissionsUtils == null) {
            permissionsUtils = new PermissionsUtils();
        }
        return permissionsUtils;
    }

    public static final int REQUEST_PERMISSION_CONTACTS = 1;
    public static final int REQUEST_PERMISSION_PHONE = 2;
    public static final int REQUEST_PERMISSION_LOCATION = 3;

    /**
     * Step whose request is in progress; showRationaleDialog and setPermission read it to decide
     * which step to retry or resume.
     */
    private int requestPermissionCode = REQUEST_PERMISSION_CONTACTS;

    /**
     * level names the ConfigUtil list to read. The chain always starts at contacts, and each step
     * either skips straight to the next or waits for the user's answer before calling it.
     */
    public void requestPermissions(Context context, String level) {
        LEVEL_ACCOUNT = level;
        PERMISSIONS_CONTACTS = ConfigUtil.instance().needPermissionsFunction(LEVEL_ACCOUNT, "contacts");
        PERMISSIONS_PHONE = ConfigUtil.instance().needPermissionsFunction(LEVEL_ACCOUNT, "phone");
        PERMISSIONS_LOCATION = ConfigUtil.instance().needPermissionsFunction(LEVEL_ACCOUNT, "location");

        requestContactsPermission(context);
    }

    private void requestContactsPermission(final Context context) {
        if (PERMISSIONS_CONTACTS == PERMISSIONS_LEVEL) {
            requestPhonePermission(context);
        } else {
            // Set before the request so that a later dialog retries contacts and not a previous
            // step.
            requestPermissionCode = REQUEST_PERMISSION_CONTACTS;
            requestPermission(context, new IPermissionsResult() {
                @Override
                public void passPermissons(List<String> permissions) {
                    requestPhonePermission(context);
                }

                @Override
                public void forbitPermissons(@NonNull List<String> permissions) {
                    // On denial, level 2 stops the chain until the permission is granted.
                    // hasAlwaysDeniedPermission chooses the dialog: a permanent denial can only be
                    // undone in system settings, while a simple denial can be retried. Any other
                    // level continues with phone.
                    if (PERMISSIONS_CONTACTS == PERMISSIONS_LEVEL1) {
                        requestPhonePermission(context);
                    } else if (PERMISSIONS_CONTACTS == PERMISSIONS_LEVEL2) {
                        if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                            showSettingDialog(context, permissions);
                        } else {
                            showRationaleDialog(context, permissions);
                        }
                    } else {
                        requestPhonePermission(context);
                    }
                }
            }, "android.permission.READ_CONTACTS");
        }
    }

    /**
     * Middle step: a grant or a non-mandatory denial continues with location.
     */
    private void requestPhonePermission(final Context context) {
        if (PERMISSIONS_PHONE == PERMISSIONS_LEVEL) {
            requestLocationPermission(context);
        } else {
            requestPermissionCode = REQUEST_PERMISSION_PHONE;
            requestPermission(context, new IPermissionsResult() {
                @Override
                public void passPermissons(List<String> permissions) {
                    requestLocationPermission(context);
                }

                @Override
                public void forbitPermissons(@NonNull List<String> permissions) {
                    // Same rule as contacts: level 2 blocks on the phone permission, and other
                    // levels continue with location.
                    if (PERMISSIONS_PHONE == PERMISSIONS_LEVEL1) {
                        requestLocationPermission(context);
                    } else if (PERMISSIONS_PHONE == PERMISSIONS_LEVEL2) {
                        if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                            showSettingDialog(context, permissions);
                        } else {
                            showRationaleDialog(context, permissions);
                        }
                    } else {
                        requestLocationPermission(context);
                    }
                }
            }, "android.permission.READ_PHONE_STATE");
        }
    }

    private void requestLocationPermission(final Context context) {
        // Last step: a grant or a non-mandatory denial simply ends the chain, which is why
        // passPermissons is empty.
        if (PERMISSIONS_LOCATION != PERMISSIONS_LEVEL) {
            requestPermissionCode = REQUEST_PERMISSION_LOCATION;
            requestPermission(context, new IPermissionsResult() {
                @Override
                public void passPermissons(List<String> permissions) {
                }

                @Override
                public void forbitPermissons(@NonNull List<String> permissions) {
                    // Only level 2 reacts to a denial here; the dialogs then retry or resume the
                    // location step.
                    if (PERMISSIONS_LOCATION == PERMISSIONS_LEVEL2) {
                        if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                            showSettingDialog(context, permissions);
                        } else {
                            showRationaleDialog(context, permissions);
                        }
                    }
                }
            }, "android.permission.ACCESS_COARSE_LOCATION");
        }
    }

    /**
     * Wraps AndPermission so that granted permissions go to passPermissons and denied ones to
     * forbitPermissons. It leaves requestPermissionCode alone, so calling it directly does not
     * move the chain's retry step.
     */
    public void requestPermission(Context context, final IPermissionsResult permissionsResult, String... permissions) {
        AndPermission
                .with(context)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        permissionsResult.passPermissons(permissions);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        permissionsResult.forbitPermissons(permissions);
                    }
                })
                .start();
    }

    /**
     * Same flow as the Context overload, but bound to a Fragment.
     */
    public void requestPermission(Fragment fragment, final IPermissionsResult permissionsResult, String... permissions) {
        AndPermission
                .with(fragment)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        permissionsResult.passPermissons(permissions);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        permissionsResult.forbitPermissons(permissions);
                    }
                })
                .start();
    }

    /**
     * context must be an Activity because of the cast. The positive button opens system settings
     * through setPermission. The negative one shows the message, calls
     * popAllActivityExceptOne(null) and kills the process, so refusing a permanently denied
     * mandatory permission ends the app.
     */
    public void showSettingDialog(final Context context, final List<String> permissions) {
        final String message = context.getString(R.string.message_permission_always_failed,
                TextUtils.join("\n", Permission.transformText(context, permissions)));

        JumpPermissionManageDialog.showJumpPermissionManageDialog((Activity) context, message, false, false, new BtnClickListener() {
            @Override
            public void onBtnClick(int value) {
                switch (value) {
                    case R.id.action_btn_pos:
                        setPermission(context);
                        break;
                    case R.id.action_btn_neg:
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        AppActivities.getSingleton().popAllActivityExceptOne(null);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        break;
                }
            }
        });
    }

    /**
     * Built non-cancelable, so the only way out is to confirm. Confirming re-runs the step named
     * by requestPermissionCode, which shows the system prompt again and can lead back here on
     * another denial.
     */
    public void showRationaleDialog(final Context context, final List<String> permissions) {
        String message = context.getString(R.string.message_permission_always_failed2,
                TextUtils.join("\n", Permission.transformText(context, permissions)));
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(AppMain.getAppString(R.string.exist_dialog_title))
                .setMessage(message)
                .setPositiveButton(AppMain.getAppString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (requestPermissionCode == REQUEST_PERMISSION_CONTACTS) {
                            requestContactsPermission(context);
                        } else if (requestPermissionCode == REQUEST_PERMISSION_PHONE) {
                            requestPhonePermission(context);
                        } else if (requestPermissionCode == REQUEST_PERMISSION_LOCATION) {
                            requestLocationPermission(context);
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .show();
    }

    /**
     * On return from system settings, the dialog is dismissed and the chain advances only if the
     * whole permission group for the current step is now granted; otherwise the chain stays at
     * that step.
     */
    private void setPermission(final Context context) {
        AndPermission.with(context)
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                        if (requestPermissionCode == REQUEST_PERMISSION_CONTACTS) {
                            if (AndPermission.hasPermissions(context, Permission.Group.CONTACTS)) {
                                JumpPermissionManageDialog.dissmissDialog();
                                requestPhonePermission(context);
                            }
                        } else if (requestPermissionCode == REQUEST_PERMISSION_PHONE) {
                            if (AndPermission.hasPermissions(context, Permission.Group.PHONE)) {
                                JumpPermissionManageDialog.dissmissDialog();
                                requestLocationPermission(context);
                            }
                        } else if (requestPermissionCode == REQUEST_PERMISSION_LOCATION) {
                            if (AndPermission.hasPermissions(context, Permission.Group.LOCATION)) {
                                JumpPermissionManageDialog.dissmissDialog();
                            }
                        }
                    }
                }).start();
    }

    /**
     * Callback pair passed to requestPermission. forbitPermissons receives the denied permissions,
     * which the chain checks to choose between the settings and rationale dialogs.
     */
    public interface IPermissionsResult {
        void passPermissons(List<String> permissions);

        void forbitPermissons(List<String> permissions);
    }

}
