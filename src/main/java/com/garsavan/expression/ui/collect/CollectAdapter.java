/*
 * Binds collected sticker records to grid cells and tracks which ones the user selects while
 * editing. The owner passes in the backing list with setData and switches edit mode with setEdit.
 * convert draws the last position as the add tile and every other record as a GIF loaded from its
 * file path. In edit mode, each tap on a sticker toggles its overlay and checkbox, adds or removes
 * its path, and reports the new selection size to the SelectListener.
 */
package com.garsavan.expression.ui.collect;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsavan.expression.R;
import com.garsavan.expression.data.model.EmojiCollectData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for collected stickers. Selection is kept as a list of file paths in mSelectedPaths,
 * which callers read and modify directly.
 */
public class CollectAdapter extends BaseQuickAdapter<EmojiCollectData, BaseViewHolder> {
    private boolean isEdit = false;//是否正在编辑
    private List<String> mSelectedPaths = new ArrayList<>();
    /**
     * Receives the selection size after every toggle. The constructor sets it once.
     */
    private SelectListener selectListener;

    /**
     * The same list the owner passes to setNewData. Only its size is read, to find the add tile's
     * position.
     */
    private List<EmojiCollectData> mData;

    CollectAdapter(SelectListener mListener){
        super(R.layout.item_collect);
        selectListener = mListener;
    }

    public interface SelectListener {
        void onSelectListener(int size);
    }

    public void setData(List<EmojiCollectData> data){
        mData = data;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
        // Rebinds every row so checkboxes appear or disappear together.
        notifyDataSetChanged();
    }

    public List<String> getSelectedPaths(){
        return mSelectedPaths;
    }

    public void clearSelectedPaths(){
        mSelectedPaths.clear();
    }

    @Override
    protected void convert(BaseViewHolder helper, final EmojiCollectData item) {
        // The holder is never recycled, so a row's selected checkbox and overlay are not reused
        // for another position.
        helper.setIsRecyclable(false);
        final ImageView overspreadIv = helper.getView(R.id.item_collect_overspread);
        ImageView mIv = helper.getView(R.id.item_collect_iv);
        final TextView textView = helper.getView(R.id.item_collect_ck);

        //显示的最后一个图标
        if (helper.getPosition() == mData.size() -1) {
            // The last index of mData is the empty placeholder, drawn as the settings icon with no
            // checkbox.
            mIv.setImageResource(R.drawable.ic_emoji_collect_setting);
            textView.setVisibility(View.GONE);
        }else {
            //加载本地图标
            Glide.with(mContext)
                    .load(new File(item.filePath))
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.ic_default_img_failed)
                    .into(mIv);

            if (isEdit) {
                mIv.setEnabled(true);
                textView.setVisibility(View.VISIBLE);
                // The checkbox's selected state decides whether the tap adds or removes this path.
                // The listener then reports the list's new size.
                mIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (textView.isSelected()) {
                            overspreadIv.setVisibility(View.GONE);
                            mSelectedPaths.remove(item.filePath);
                            textView.setSelected(false);
                        }else {
                            overspreadIv.setVisibility(View.VISIBLE);
                            mSelectedPaths.add(item.filePath);
                            textView.setSelected(true);
                        }
                        selectListener.onSelectListener(mSelectedPaths.size());
                    }
                });
            }else {
                // Outside edit mode the image is disabled, so a listener set during an earlier
                // edit pass does not fire.
                mIv.setEnabled(false);
                textView.setVisibility(View.GONE);
            }
        }
    }
}
