/*
 * Checks the server for a newer app version, offers it in a dialog, then downloads and installs
 * the APK. check() posts device and app details to the update endpoint. If a new version is
 * reported and the user has not muted that version, or the check was started by hand,
 * getCheckUpdateView builds the dialog. Choosing update first asks for storage permissions, then
 * downApk downloads to a fixed external path. Once the connection is made it posts a progress
 * notification; on completion it cancels that notification and opens the package installer. The
 * notificationManager and builder fields are shared: only the notification setup methods called
 * from connected assign them, and progress reads them.
 */
package selvetor.sz.mainfun.utils;

import com.selvetor.sz.common.utils.Logger;
import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.constraint.Guideline;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.listener.PermissionListener;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.DialogUtils;
import com.selvetor.sz.common.utils.GsonUtil;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.response.KHttpCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.CheckUpdateBean;

public class AppUpdateManager {

    public static final String TAG = "AppUpdateManager";
    /**
     * Every download goes to this one path, so each new download replaces the file from the last
     * one.
     */
    private String path = Environment.getExternalStorageDirectory() + "/selvetor/NewSelvetor.apk";
    private Context context;
    /**
     * Notification channel id used both when creating the channel and when building the
     * notification on Android 8.0 and later; the two must match or the notification is not shown.
     */
    public static final String ID = "download";
    /**
     * The setup methods post with the literal 1, which equals this id, so progress updates and
     * cancel all target that one notification.
     */
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager notificationManager;
    /**
     * Null until connected fires; progress relies on it having been set.
     */
    private Notification.Builder builder;

    public AppUpdateManager(Context context) {
        this.context = context;
    }

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager(context);
    }

    /**
     * Automatic check: a version the user has muted produces no dialog.
     */
    public void check() {
        check(false);
    }

    /**
     * isHand true means the user asked for the check, so the dialog appears even for a muted
     * version.
     */
    public void check(boolean isHand) {
        Map<String, String> map = new HashMap<>();
        // Falls back to an empty phone number when none is stored.
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("VersionName", AppSettings.getAppVersion(context));
        map.put("AppId", "selvetor.sz.mainfun");
        map.put("AppType", "0");
        map.put("Token", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        com.selvetor.sz.common.utils.HttpUtils.post(Config.URL + "/User/AppCheckUpdateV2", map, new KHttpCallBack() {
            @Override
            public void onSuccess(String body) {
                CheckUpdateBean bean = GsonUtil.jsonToBean(body, CheckUpdateBean.class);
                // The update flag is stored whatever the mute state, so other screens can mark
                // that an update exists even when no dialog is shown.
                SharedPreferencesUtils.putBoolean("app_have_update", bean.isNewVersion());//有新的app版本提示
                // The mute flag is stored per version, for example under
                // "cur_version_is_update2.1" for version 2.1. The default is true, so a version
                // the user has never muted prompts.
                boolean is_update_by_this_version = SharedPreferencesUtils.getBoolean("cur_version_is_update" + bean.getLastVersion(), true);
                if (bean.isNewVersion() && (is_update_by_this_version || isHand)) {
                    // The dialog can be cancelled only for optional updates; a forced update can
                    // be left only by updating.
                    DialogUtils.showBaseViewDialog(context, getCheckUpdateView(context, bean), !bean.isForceUpdate());
                }
            }

            // A failed check is ignored, with no dialog and no change to the stored flags.
            @Override
            public void onFailure(int code, String response, String errorMsg) {

            }
        });
    }

    private View getCheckUpdateView(Context context, CheckUpdateBean bean) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_check_update, null);
        TextView tvVersion = view.findViewById(R.id.tv_version);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvNoRemind = view.findViewById(R.id.tv_no_remind);
        TextView tvGoUpdate = view.findViewById(R.id.tv_go_update);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        Guideline guideline = view.findViewById(R.id.guideline);
        tvVersion.setText(String.format(context.getString(R.string.new_version), bean.getLastVersion()));
        tvContent.setText(bean.getContent());
        // A forced update hides both the no-remind and the close controls and moves the guideline
        // to 0% of the layout.
        if (bean.isForceUpdate()) {
            tvNoRemind.setVisibility(View.GONE);
            ivClose.setVisibility(View.GONE);
            guideline.setGuidelinePercent(0f);
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.iv_close) {
                    DialogUtils.dismiss();
                } else if (v.getId() == R.id.tv_no_remind) {
                    // Writes false under the same per-version key that check() reads, so later
                    // automatic checks skip this version but manual checks still show it.
                    SharedPreferencesUtils.putBoolean("cur_version_is_update" + bean.getLastVersion(), false);
                    DialogUtils.dismiss();
                } else if (v.getId() == R.id.tv_go_update) {
                    // Both storage permissions are required because the APK is written to external
                    // storage.
                    BaseActivity.requestRuntimePermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    , Manifest.permission.READ_EXTERNAL_STORAGE}
                            , new PermissionListener() {
                                @Override
                                public void onGranted() {
                                    downApk(bean.getUrl());
                                    DialogUtils.dismiss();
                                }

                                @Override
                                public void onDenied(List<String> deniedPermission) {
                                    ToastUtil.showToast(context, R.string.str_set_permissions_tip);
                                }
                            });
                }
            }
        };
        tvNoRemind.setOnClickListener(listener);
        tvGoUpdate.setOnClickListener(listener);
        ivClose.setOnClickListener(listener);
        return view;
    }

    private void downApk(String url) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        // The downloader must be set up with a context before getImpl() is used.
        FileDownloader.setup(context);
        FileDownloader.getImpl().create(url)
                .setPath(path)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Sizes are cut down to whole megabytes, first dividing by 1024 and then
                        // by 1000. For example, 26,214,400 of 52,428,800 bytes becomes 25 of 51,
                        // giving p = 25*100/51 = 49. Working in megabytes also keeps
                        // soFarBytes*100 within int range; raw byte counts above about 21 million
                        // would exceed it.
                        soFarBytes = soFarBytes / 1024;
                        totalBytes = totalBytes / 1024;
                        soFarBytes = soFarBytes / 1000;
                        totalBytes = totalBytes / 1000;
                        // total size unknown or too small to compute a percentage
                        if (totalBytes <= 0) {
                            return;
                        }
                        int p = soFarBytes * 100 / totalBytes;
                        Logger.e(TAG, "progress:" + p + "%");
                        // Uses the builder that connected set up and updates the same notification
                        // id.
                        builder.setProgress(100, p, false);
                        builder.setContentText(p + "%");
                        notificationManager.notify(NOTIFICATION_ID, builder.build());
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        Logger.e(TAG, "completed:");
                        notificationManager.cancel(NOTIFICATION_ID);//取消通知
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // NEW_TASK is required because the context may not be an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            //Android 7.0以上
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri contentUri = FileProvider.getUriForFile(context, "selvetor.sz.mainfun.fileprovider", new File(path));
                            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        } else {
                            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                        }
                        context.startActivity(intent);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {

                    }

                    // The notification is created only once the server has responded, so it exists
                    // before any progress callback uses it. Before Android 8.0 no channel is
                    // needed.
                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            initNotificationChannel(context);
                            showChannelNotification(context);
                        } else {
                            initNotification();
                        }
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {

                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }

                    @Override
                    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                    }
                }).start();
    }

    /**
     * 8.0以上需要定制
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void showChannelNotification(Context context) {

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This builder uses channel ID, so initNotificationChannel must run first, as connected
        // ensures.
        builder = new Notification.Builder(context, ID);
        // Google-branded devices get the white notification icon; other brands get the regular app
        // icon.
        if (Build.BRAND.equals("google")) {
            builder.setSmallIcon(R.drawable.icon_white_notify);
        } else {
            builder.setSmallIcon(R.drawable.icon);
        }
        builder.setNumber(3)
                .setContentText(context.getString(R.string.downing))
                .setContentTitle(context.getString(R.string.downing))
                .setColor(context.getResources().getColor(R.color.main_color))
                .setVibrate(new long[]{0})
                .setProgress(100, 0, false)
                .build();
        notificationManager.notify(1, builder.build());
    }

    /**
     * 8.0以下不需要通知渠道
     */
    private void initNotification() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new Notification.Builder(context);
        if (Build.BRAND.equals("google")) {
            builder.setSmallIcon(R.drawable.icon_white_notify);
        } else {
            builder.setSmallIcon(R.drawable.icon);
        }
        builder.setContentText(context.getString(R.string.downing))
                .setContentTitle(context.getString(R.string.downing))
                .setColor(context.getResources().getColor(R.color.main_color))
                .setProgress(100, 0, false).build();
        // Silences the notification, with no vibration, sound or lights, so each progress update
        // stays quiet.
        builder.setVibrate(null);
        builder.setVibrate(new long[]{0});
        builder.setSound(null);
        builder.setLights(0, 0, 0);
        notificationManager.notify(1, builder.build());
    }

    /**
     * 8.0以上需要定制
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void initNotificationChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Re-creating an existing channel or group id does not reset the importance and vibration
        // settings it already has, so calling this on every download leaves earlier settings in
        // place.
        NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup("updateApk", "Channel1");
        notificationManager.createNotificationChannelGroup(notificationChannelGroup);
        // Minimum importance keeps the progress notification from making a sound or popping up.
        NotificationChannel notificationChannel = new NotificationChannel(ID, "Channel1", NotificationManager.IMPORTANCE_MIN);
        notificationChannel.enableVibration(false);
        notificationChannel.setVibrationPattern(new long[]{0});
        notificationManager.createNotificationChannel(notificationChannel);
    }
}
