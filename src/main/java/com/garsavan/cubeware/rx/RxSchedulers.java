/*
 * Supplies two kinds of scheduling. io_main moves work to the io pool and results to the main
 * thread. Three lazily created schedulers each run on their own HandlerThread, for contact,
 * message and recent-session work. Each getter starts its thread on the first call and then keeps
 * returning the same scheduler. The matching reset quits that thread and clears both fields, so
 * the next getter call starts a new one.
 */
package com.garsavan.cubeware.rx;

import android.os.HandlerThread;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 线程调度：io_main 在 io 线程做、主线程收；联系人、消息、最近会话的数据库操作各在一条
 * 固定的 Looper 线程上执行（Realm 实例不能跨线程），出错后可 reset 换一条新线程
 */
public class RxSchedulers {

    private static volatile RxSchedulers sInstance;

    private HandlerThread mContactThread;
    private Scheduler mContactScheduler;
    private HandlerThread mMessageThread;
    private Scheduler mMessageScheduler;
    private HandlerThread mRecentSessionThread;
    private Scheduler mRecentSessionScheduler;

    private RxSchedulers() {
    }

    public static RxSchedulers getInstance() {
        if (sInstance == null) {
            synchronized (RxSchedulers.class) {
                if (sInstance == null) {
                    sInstance = new RxSchedulers();
                }
            }
        }
        return sInstance;
    }

    public static <T> Observable.Transformer<T, T> io_main() {
        // A new transformer is built on each call; apply it with compose.
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    private static HandlerThread start(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return thread;
    }

    /**
     * Synchronized so that concurrent first calls start one thread, not two; getLooper waits until
     * the new thread's looper exists.
     */
    public synchronized Scheduler getContactScheduler() {
        if (mContactScheduler == null) {
            mContactThread = start("cube-contact");
            mContactScheduler = AndroidSchedulers.from(mContactThread.getLooper());
        }
        return mContactScheduler;
    }

    public synchronized void resetContactLooper() {
        if (mContactThread != null) {
            // quitSafely lets messages that are already due run, then ends the thread's looper.
            mContactThread.quitSafely();
        }
        mContactThread = null;
        mContactScheduler = null;
    }

    public synchronized Scheduler getMessageScheduler() {
        if (mMessageScheduler == null) {
            mMessageThread = start("cube-message");
            mMessageScheduler = AndroidSchedulers.from(mMessageThread.getLooper());
        }
        return mMessageScheduler;
    }

    /**
     * Same reset as resetContactLooper, applied to the message thread.
     */
    public synchronized void resetMessageLooperr() {
        if (mMessageThread != null) {
            mMessageThread.quitSafely();
        }
        mMessageThread = null;
        mMessageScheduler = null;
    }

    /**
     * Returns the scheduler for the recent-session thread, created on the first call in the same
     * way as getContactScheduler.
     */
    public synchronized Scheduler getRecentsessionLooper() {
        if (mRecentSessionScheduler == null) {
            mRecentSessionThread = start("cube-recent-session");
            mRecentSessionScheduler = AndroidSchedulers.from(mRecentSessionThread.getLooper());
        }
        return mRecentSessionScheduler;
    }

    public synchronized void resetRecentsessionLooper() {
        if (mRecentSessionThread != null) {
            mRecentSessionThread.quitSafely();
        }
        mRecentSessionThread = null;
        mRecentSessionScheduler = null;
    }
}
