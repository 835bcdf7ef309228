package com.garsavan.cubeware.utils;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * Activity 栈管理：CubeBaseActivity 创建时入栈、销毁时出栈
 */
public class ActivityManager {

    private static volatile ActivityManager sInstance;
    private final Stack<Activity> mActivityStack = new Stack<>();
    private boolean mAppExit;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        if (sInstance == null) {
            synchronized (ActivityManager.class) {
                if (sInstance == null) {
                    sInstance = new ActivityManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !mActivityStack.contains(activity)) {
            mActivityStack.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        if (activity != null) {
            mActivityStack.remove(activity);
        }
    }

    /**
     * 栈顶（最后创建）的 Activity，栈空时为 null
     */
    public synchronized Activity currentActivity() {
        return mActivityStack.isEmpty() ? null : mActivityStack.lastElement();
    }

    public synchronized void finishActivity() {
        finishActivity(currentActivity());
    }

    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            mActivityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public synchronized void finishActivity(Class<?> cls) {
        Iterator<Activity> it = mActivityStack.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity.getClass().equals(cls)) {
                it.remove();
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    public synchronized boolean isActivityExist(Class<?> cls) {
        for (Activity activity : mActivityStack) {
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void finishAllActivity() {
        for (Activity activity : mActivityStack) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivityStack.clear();
    }

    /**
     * AppExit 是否已被调用
     */
    public boolean isAppExit() {
        return mAppExit;
    }

    /**
     * 关闭所有 Activity 并结束进程
     */
    public void AppExit() {
        mAppExit = true;
        try {
            finishAllActivity();
        } finally {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }
}
