/*
 * Base list adapter for picking contacts, keeping the selection as a map of view models keyed by
 * id that the caller supplies and shares. removeSelectedMember takes an id out of that map,
 * reports the change to the registered listener, and redraws the list. The listener gets the
 * single id first and then the updated map.
 */
package com.garsavan.cubeware.common.selectcontacts;

import com.garsavan.cubeware.data.model.CubeForwardViewModel;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;

import java.util.LinkedHashMap;

public abstract class BaseSelectContactsAdapter extends BaseRecyclerViewAdapter<CubeForwardViewModel, BaseRecyclerViewHolder> {
    /**
     * The constructor replaces this initial map with the caller's map, so the field can end up
     * null. Insertion order is kept, so selections are iterated in the order they were picked.
     */
    public LinkedHashMap<String,CubeForwardViewModel> mSelectedCubeMap = new LinkedHashMap<>();

    public int mUserLimit;

    public BaseSelectContactsAdapter(int layoutResId, LinkedHashMap<String,CubeForwardViewModel> selectedCubeMap) {
        super(layoutResId, null);
        this.mSelectedCubeMap = selectedCubeMap;
    }

    //去除已选择的成员信息
    public void removeSelectedMember(String id){
        // A null or empty map skips both the removal and the callbacks, but the list is still
        // redrawn.
        if(mSelectedCubeMap != null && !mSelectedCubeMap.isEmpty()){
            mSelectedCubeMap.remove(id);

            //取消选择回调
            if(mOnItemSelectedListener != null){
                // Fires even when the id was not in the map. The full map follows so the listener
                // can refresh counts or labels from one source.
                mOnItemSelectedListener.onItemUnselected(id);
                mOnItemSelectedListener.onSelectedList(mSelectedCubeMap);
            }
        }
        notifyDataSetChanged();
    }


    /**
     * 注册选中状态变化事件
     */
    public interface OnItemSelectedListener{
        void onItemSelected(String id);
        void onItemUnselected(String id);
        void onSelectedList(LinkedHashMap<String,CubeForwardViewModel> selectedCubeMap);
    }

    public OnItemSelectedListener mOnItemSelectedListener;

    public void setOnItemSelectedListener(OnItemSelectedListener listener){
        this.mOnItemSelectedListener = listener;
    }
}
