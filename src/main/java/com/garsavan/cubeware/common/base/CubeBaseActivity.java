/*
 * Base for screens that set up shared plumbing in onCreate and undo it in onDestroy. It registers
 * the page in ActivityManager, creates an RxManager for event subscriptions and listens to network
 * changes through NetworkStateReceiver. Subclasses override empty hooks, which run in a fixed
 * order after the layout is set. getToolBar resolves the title bar lazily and caches it, so
 * setToolBar can be called from initToolBar or later.
 */
package com.garsavan.cubeware.common.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.receiver.NetworkStateReceiver;
import com.garsavan.cubeware.rx.RxManager;
import com.garsavan.cubeware.utils.ActivityManager;
import com.garsavan.cubeware.widgets.toolbar.CubeToolbar;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;

/**
 * 所有页面的基类。onCreate 依次：setContentView(getContentViewId())、initToolBar、initView、
 * initListener、OnEventMainThread；页面在 ActivityManager 的栈里，收网络状态变化，销毁时解除事件订阅。
 * <p>
 * 标题栏：布局里有 id 为 cube_toolbar 的 CubeToolbar/CubeToolbar2 就用它，否则 setToolBar 时在布局上方加一个 CubeToolbar。
 */
public abstract class CubeBaseActivity extends AppCompatActivity implements NetworkStateReceiver.NetworkStateChangedListener {

    protected final String TAG = getClass().getSimpleName();

    protected Context mContext;
    protected RxManager mRxManager;

    private ICubeToolbar mToolbar;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mRxManager = new RxManager();
        ActivityManager.getInstance().addActivity(this);
        // A subclass that returns 0 gets no layout here and can set its own content later, for
        // example inside initView.
        int layoutId = getContentViewId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        // The hooks run after setContentView, so views from the layout can be found in them. The
        // network listener is added last, after all of them.
        initToolBar();
        initView();
        initListener();
        OnEventMainThread();
        NetworkStateReceiver.getInstance().addNetworkStateChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        // Teardown runs after super.onDestroy. Pending Handler tasks are dropped so none of them
        // runs against the destroyed page, and the RxManager subscriptions are cleared.
        super.onDestroy();
        NetworkStateReceiver.getInstance().removeNetworkStateChangedListener(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mRxManager != null) {
            mRxManager.clear();
        }
        ActivityManager.getInstance().removeActivity(this);
    }

    /**
     * 主线程 Handler；页面销毁时清掉它上面还没执行的任务
     */
    protected Handler getHandler() {
        // Created on first use only; pages that never call this keep mHandler null, which
        // onDestroy checks for.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /**
     * 页面布局，0 为不设
     */
    protected int getContentViewId() {
        return 0;
    }

    protected void initToolBar() {
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    /**
     * 在这里用 mRxManager.on 订阅事件
     */
    protected void OnEventMainThread() {
    }

    @Override
    public void onNetworkStateChanged(boolean isAvailable) {
    }

    /**
     * 按 options 配置标题栏
     */
    public void setToolBar(ToolBarOptions options) {
        ICubeToolbar toolbar = getToolBar();
        toolbar.setOptions(options);
        // Flags of 0 are skipped. Otherwise they apply only when the toolbar's layout params
        // belong to an AppBarLayout, and the params are set back on the toolbar so the change
        // takes effect.
        if (options.getScrollFlags() != 0 && toolbar.getLayoutParams() instanceof AppBarLayout.LayoutParams) {
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            params.setScrollFlags(options.getScrollFlags());
            toolbar.setLayoutParams(params);
        }
    }

    /**
     * 本页的标题栏（没有时在布局上方加一个）
     */
    public ICubeToolbar getToolBar() {
        // Cached after the first call, so repeated calls return the same toolbar even if the
        // layout changes afterwards.
        if (mToolbar != null) {
            return mToolbar;
        }
        View found = findViewById(R.id.cube_toolbar);
        // A layout view with the cube_toolbar id is used only if it implements ICubeToolbar; any
        // other view with that id falls through to creating a new toolbar.
        if (found instanceof ICubeToolbar) {
            mToolbar = (ICubeToolbar) found;
            return mToolbar;
        }
        CubeToolbar toolbar = new CubeToolbar(this);
        // The new toolbar takes the same id so that later lookups by cube_toolbar find it.
        toolbar.setId(R.id.cube_toolbar);
        int height = getResources().getDimensionPixelSize(R.dimen.view_height_44);
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        View root = content.getChildCount() > 0 ? content.getChildAt(0) : null;
        // A vertical LinearLayout root gets the toolbar as its first child. Any other root is
        // moved into a new vertical wrapper below the toolbar.
        if (root instanceof LinearLayout && ((LinearLayout) root).getOrientation() == LinearLayout.VERTICAL) {
            ((LinearLayout) root).addView(toolbar, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            LinearLayout wrapper = new LinearLayout(this);
            wrapper.setOrientation(LinearLayout.VERTICAL);
            wrapper.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            if (root != null) {
                content.removeView(root);
                // Height 0 with weight 1 makes the old root fill whatever space the fixed-height
                // toolbar leaves.
                wrapper.addView(root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            }
            // When the page has no layout at all, the wrapper holds only the toolbar.
            content.addView(wrapper, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mToolbar = toolbar;
        return mToolbar;
    }
}
