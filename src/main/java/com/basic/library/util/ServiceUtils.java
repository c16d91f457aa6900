/*
 * Starts, stops, binds and queries the app's services through the application context from
 * Utils.getApp(). Each String overload loads the class with Class.forName and hands it to the
 * Class overload. A foreground start takes two steps. startForegroundService records in the static
 * isForegroundService flag whether the platform's foreground start was used, which happens on API
 * 26 and later. The started service must then call sendForegroundNotification itself, which posts
 * the notification and calls startForeground. The running-service queries read
 * ActivityManager.getRunningServices and compare class names.
 */
package com.basic.library.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.basic.library.R;
import com.blankj.utilcode.util.Utils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ServiceUtils {

    /***************
     * 是否为前台服务
     ***************/
    private static boolean isForegroundService;

    /**
     * Only static helpers live here, and the throw also stops an instance being made through
     * reflection.
     */
    private ServiceUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /***************
     * 获得所有运行服务的类名
     ***************/
    public static Set getAllRunningServices() {
        // Integer.MAX_VALUE asks for as many running-service entries as the platform will return.
        @SuppressLint("WrongConstant") List<ActivityManager.RunningServiceInfo> runningServiceInfos = ((ActivityManager) Utils.getApp()
                .getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningServices(Integer.MAX_VALUE);
        // Because this is a set, a class reported by more than one running record appears once.
        Set<String> allServicesName = new HashSet<>();

        // A null or empty list gives null rather than an empty set, so callers must check for null
        // before iterating.
        if (runningServiceInfos != null && runningServiceInfos.size() != 0) {
            for (ActivityManager.RunningServiceInfo info : runningServiceInfos) {
                allServicesName.add(info.service.getClassName());
            }
            return allServicesName;
        }
        return null;
    }

    /***************
     * 开启前台服务
     ***************/
    public static void startForegroundService(String serviceClassName) {
        try {
            // If Class.forName cannot load the name, the error is printed and ignored, so no
            // service starts and the caller is not told.
            startForegroundService(Class.forName(serviceClassName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***************
     * 开启前台服务
     ***************/
    public static void startForegroundService(Class<?> serviceClass) {
        // The flag is reset first so a true left over from an earlier call cannot survive a plain
        // startService on older APIs. It is one static value for the whole process, not one per
        // service class.
        isForegroundService = false;
        Intent serviceIntent = new Intent(Utils.getApp(), serviceClass);
        // From API 26 the platform's startForegroundService is used, and the started service then
        // has to call startForeground. sendForegroundNotification does that by reading the flag
        // set here.
        if (Build.VERSION.SDK_INT >= 26) {
            isForegroundService = true;
            Utils.getApp().startForegroundService(serviceIntent);
        } else {
            Utils.getApp().startService(serviceIntent);
        }
    }

    /***************
     * 发送前台通知
     ***************/
    public static void sendForegroundNotification(Service service) {
        // This acts only after startForegroundService on API 26+, once: the flag is cleared here,
        // so a service started later with startService or bindService is not promoted.
        if (!isForegroundService) {
            return;
        }
        isForegroundService = false;
        // The flag can only be true on API 26 or later, so this check mostly guards the API 26
        // classes used below, such as NotificationChannel.
        if (Build.VERSION.SDK_INT >= 26) {
            String daemonNotificationSoundChannelId = "daemon_service_channel_id.no.sound";
            String daemonNotificationSoundChannelName = "daemon_service_channel_name.no.sound";
            // The channel has default importance with lights, vibration and sound all off, so the
            // notification appears without alerting. It is created again with the same id on every
            // call.
            NotificationChannel daemonNotificationSoundChannel = new NotificationChannel(daemonNotificationSoundChannelId, daemonNotificationSoundChannelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            daemonNotificationSoundChannel.enableLights(false);
            daemonNotificationSoundChannel.enableVibration(false);
            daemonNotificationSoundChannel.setVibrationPattern(new long[]{0});
            daemonNotificationSoundChannel.setSound(null, null);

            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            // With no manager the method returns before startForeground, and because the flag is
            // already cleared, a repeat call does nothing.
            if (manager == null) {
                return;
            }
            manager.createNotificationChannel(daemonNotificationSoundChannel);
            NotificationCompat.Builder daemonNotificationSoundBuilder = new NotificationCompat.Builder(service, daemonNotificationSoundChannelId);
            daemonNotificationSoundBuilder.setSmallIcon(R.drawable.icon_white_background);
            // The body is the custom daemon_notification layout from this package. PRIORITY_MIN,
            // no sound and a zero vibration pattern repeat the channel's quiet settings on the
            // builder.
            daemonNotificationSoundBuilder.setContent(new RemoteViews(service.getPackageName(), R.layout.daemon_notification));
            daemonNotificationSoundBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
            daemonNotificationSoundBuilder.setSound(null);
            daemonNotificationSoundBuilder.setVibrate(new long[]{0});
            // Id 1001 identifies this notification, and a later startForeground or notify with the
            // same id replaces it.
            service.startForeground(1001, daemonNotificationSoundBuilder.build());
        }
    }

    /***************
     * 开启服务
     ***************/
    public static void startService(String serviceClassName) {
        try {
            // As in the foreground overload, a class name that cannot be loaded is printed and
            // skipped.
            startService(Class.forName(serviceClassName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***************
     * 开启服务
     ***************/
    public static void startService(Class<?> serviceClass) {
        Intent serviceIntent = new Intent(Utils.getApp(), serviceClass);
        Utils.getApp().startService(serviceIntent);
    }

    /***************
     * 停止服务
     ***************/
    public static boolean stopService(String serviceClassName) {
        try {
            // Returns false both when the class name cannot be loaded and when stopService reports
            // that nothing was stopped.
            return stopService(Class.forName(serviceClassName));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /***************
     * 停止服务
     ***************/
    public static boolean stopService(Class<?> serviceClass) {
        Intent serviceIntent = new Intent(Utils.getApp(), serviceClass);
        // This is the platform's result, true when a matching started service was found and asked
        // to stop.
        return Utils.getApp().stopService(serviceIntent);
    }

    /***************
     * 绑定服务
     ***************/
    public static void bindService(String serviceClassName, ServiceConnection conn, int flags) {
        try {
            bindService(Class.forName(serviceClassName), conn, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***************
     * 绑定服务
     ***************/
    public static void bindService(Class<?> serviceClass, ServiceConnection conn, int flags) {
        Intent serviceIntent = new Intent(Utils.getApp(), serviceClass);
        // The flags go straight to Context.bindService, for example Context.BIND_AUTO_CREATE, and
        // the same conn must later be passed to unbindService.
        Utils.getApp().bindService(serviceIntent, conn, flags);
    }

    /***************
     * 解绑服务
     ***************/
    public static void unbindService(ServiceConnection conn) {
        // conn must be the same ServiceConnection object that was given to bindService.
        Utils.getApp().unbindService(conn);
    }

    /***************
     * 服务是否已经运行
     ***************/
    public static boolean isServiceRunning(Class<?> cls) {
        // Compares by Class.getName, which is the fully qualified class name.
        return isServiceRunning(cls.getName());
    }

    /***************
     * 服务是否已经运行
     ***************/
    public static boolean isServiceRunning(String className) {
        @SuppressLint("WrongConstant") List<ActivityManager.RunningServiceInfo> runningServiceInfos = ((ActivityManager) Utils.getApp()
                .getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningServices(Integer.MAX_VALUE);

        if (runningServiceInfos != null && runningServiceInfos.size() != 0) {
            for (ActivityManager.RunningServiceInfo info : runningServiceInfos) {
                // className must be non-null because equals is called on it, and the match is
                // exact and case-sensitive.
                if (className.equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
