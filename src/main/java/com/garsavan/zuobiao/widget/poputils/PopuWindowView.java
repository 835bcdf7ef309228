/*
 * A bottom-anchored popup list. The constructor inflates pop_listview into a focusable PopupWindow
 * of the given width and restores full window alpha on dismiss. initPupoData lets the
 * TdataListener fill popuLists, which backs the adapter, and caps the list at maxLine rows when
 * there are more items. showing dims the Activity to 0.6 and shows the popup. A row click
 * dismisses the popup and forwards to the listener, and Lister wires up the cancel button. The
 * Context is cast to Activity for the alpha changes.
 */
package com.garsavan.zuobiao.widget.poputils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsavan.cubeware.utils.ScreenUtil;
import com.garsavan.zuobiao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 1.Activity  实现TdataListener
 * 2.实例化对象    PopuWindowView pupo = new PopuWindowView(MainActivity.this, 1);
 * 3.适配器的数据     class MyPupoAdapter extends PopuWindowAdapter
 * 4.list.add(接口回调中的集合) 循环填充
 * <p>
 * 注意在 输出数据是需要判断pupoLists != null  请看回调方法initPupoData
 */

public class PopuWindowView implements AdapterView.OnItemClickListener {
    private Context mContext;
    PopupWindow pullDownView;
    ListView pupoListView;    //popListview

    private PopuWindowAdapter mPopuWindowAdapter;
    /**
     * The adapter and the listener share this list, so it must be changed in place and never
     * reassigned.
     */
    private List<String> popuLists = new ArrayList<>();
    private TdataListener mTdataListener;
    /**
     * Past this row count setListViewHeight fixes the list's height. With maxLine or fewer items
     * the layout's own height is kept.
     */
    private int maxLine = 5;// 最多显示条目
    View viewItem = null;
    private TextView mCancelBtn;
    private TextView mTitle;

    public PopuWindowView(Context context, int width) {
        this.mContext = context;
        viewItem(width);
        onClike();
    }


    private void onClike() {
        pullDownView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenUtil.setBackgroundAlpha((Activity) mContext, 1.0F);
            }
        });
    }

    private void viewItem(int width) {
        viewItem = LayoutInflater.from(mContext).inflate(R.layout.pop_listview, null);
        pupoListView = (ListView) viewItem.findViewById(R.id.list_view);
        mPopuWindowAdapter = new PopuWindowAdapter(mContext, popuLists);
        pupoListView.setAdapter(mPopuWindowAdapter);
        // The final true makes the popup focusable, so it receives key input such as back.
        pullDownView = new PopupWindow(viewItem, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pullDownView.setOutsideTouchable(true);
//        点击空白处dismiss

        pullDownView.setAnimationStyle(R.style.take_pop_anim);
        pullDownView.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // The activity is dimmed in showing(), each time the popup is shown; the dismiss
        // listener puts alpha back to 1.0.
        pupoListView.setOnItemClickListener(this);
        mCancelBtn = (TextView) viewItem.findViewById(R.id.cancel_btn);
        mTitle = (TextView) viewItem.findViewById(R.id.item_tv);
    }

    /**
     * 接口回调
     *
     * @param mTdataListener 使用接口对象
     */
    public void initPupoData(TdataListener mTdataListener) {
        this.mTdataListener = mTdataListener;
        if (this.mTdataListener != null) {
            // The listener adds rows to popuLists directly. Each call runs the listener again, so
            // rows already in the list stay unless the listener clears them.
            this.mTdataListener.initPupoData(popuLists);
        }
        // With more items than maxLine, for example 8, the height is fixed to five rows and the
        // rest scroll. notifyDataSetChanged then makes the adapter show the added rows.
        if (popuLists != null && popuLists.size() > maxLine) {
            setListViewHeight(pupoListView);
            mPopuWindowAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rounds to the nearest pixel: 10dp at density 1.5 gives 10*1.5+0.5 = 15.5, which the cast
     * turns into 15.
     */
    private int dip2px(int dip) {
        float density = mContext.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    public void setListViewHeight(ListView listView) {
        //获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int itemNum = listAdapter.getCount();
        // Only the first maxLine rows are measured, so the adapter needs at least maxLine items.
        // E.g. 8 rows of 50px with a 2px divider: 5*50 + 2*(5-1) = 258px.
        for (int i = 0; i < maxLine; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);            //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (maxLine - 1));
        listView.setLayoutParams(params);
    }


    /**
     * 弹窗位置
     *
     * @param view 父布局
     */
    public void showing(View view) {
        // The dismiss listener set in the constructor undoes this dimming however the popup
        // closes.
        ScreenUtil.setBackgroundAlpha((Activity) mContext, 0.6F); //设置屏幕透明度
        // With zero offsets the popup sits flush at the bottom centre of the window that holds
        // view.
        pullDownView.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    public void dismiss() {
        pullDownView.dismiss();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a listener a row click does nothing, not even dismiss.
        if (mTdataListener != null) {
            dismiss();
            mTdataListener.onItemClick(parent, view, position);
        }
    }

    public void setTitleText(String title) {
        // A null or empty title leaves the text already set in the layout.
        if (title != null && !"".equals(title)) {
            mTitle.setText(title);
        }
    }

    /**
     * The cancel button only works after this is called. It dismisses the popup, and alpha is
     * reset here as well as in the dismiss listener.
     */
    public void Lister() {
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pullDownView.dismiss();
                ScreenUtil.setBackgroundAlpha((Activity) mContext, 1.0F);
            }
        });
    }


}
