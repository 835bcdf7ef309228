/*
 * Renders RealSearchActivity's results in a RecyclerView, picking each row's layout from the
 * model's type field. Type 0 is a hint, 1 to 6 are result rows sharing one layout, and 22/32/42
 * are see-more rows. Type 52 is a row whose title is colour-highlighted through Html, and type 7
 * is an optional footer placed after the last model. Binding highlights the key passed to setKey.
 * Every click is routed back to a method on the activity. refresh swaps the whole list, while
 * addFooter and removeFooter toggle the extra last row.
 */
package com.garsavan.zuobiao.ui.search.search;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.manager.SystemMessageManage;
import com.garsavan.cubeware.utils.FileUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.model.viewmodel.SearchItemViewModel;

import java.util.ArrayList;
import java.util.List;

public class RealSearchAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder> {
    /**
     * Swapped by reference in refresh and never mutated in this class.
     */
    public List<SearchItemViewModel> models;

    private RealSearchActivity mActivity;

    public RealSearchAdapter(RealSearchActivity activity, List<SearchItemViewModel> models) {
        mActivity = activity;
        this.models = models;
    }

    /**
     * View type reserved for the footer row. It is separate from the model type codes handled
     * below.
     */
    private final int TYPE_FOOTER_VIEW = 7;
    private boolean isHasFooterView;
    private View mFooterView;

    @Override
    public int getItemViewType(int position) {
        // The footer occupies index models.size(). Example: with 3 models and a footer, positions
        // 0 to 2 use model types and position 3 is the footer.
        if (isHasFooterView && position == models.size()) {
            return TYPE_FOOTER_VIEW;
        }
        return models.get(position).type;
    }

    /**
     * Null until setKey is called. The activity sets it before each non-empty refresh, and both
     * highlighting paths read it.
     */
    private String key;

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerViewHolder holder = null;
        switch (viewType) {
            //提示item
            case 0:
                holder = new BaseRecyclerViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_tv_hint, parent, false));
                break;

            //好友、群组、文件、聊天记录、联系人、秘密聊天
            case 1:
            case 2:
            case 4:
            case 3:
            case 5:
            case 6:
                holder = new BaseRecyclerViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_search, parent, false));
                break;

            //展开更多
            case 22:
            case 32:
            case 42:
                holder = new BaseRecyclerViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_show_more, parent, false));
                break;
            //搜索验证
            case 52:
                holder = new BaseRecyclerViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_search_verify, parent, false));
                break;

            // Wraps the view passed to addFooter instead of inflating a new one.
            case TYPE_FOOTER_VIEW:
                holder = new BaseRecyclerViewHolder(mFooterView);
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                SearchItemViewModel searchItemViewModel = models.get(position);
                final TextView hint_tv = holder.getView(R.id.hint_tv);
                hint_tv.setText(searchItemViewModel.hint);
                break;

            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                final SearchItemViewModel model1 = models.get(position);
                ImageView head_iv = holder.getView(R.id.head_iv);
                TextView title_tv = holder.getView(R.id.title_tv);
                TextView content_tv = holder.getView(R.id.content_tv);
                ImageView right_arrow_iv = holder.getView(R.id.right_arrow_iv);

                // System session ids get the validation icon instead of the model's face.
                if (SystemMessageManage.getInstance().isSystemSessionId(model1.cube)) {
                    GlideUtil.loadCircleImage(R.drawable.ic_validation, mActivity, head_iv, R.drawable.default_head_user);
                } else {
                    GlideUtil.loadCircleImage(model1.face, mActivity, head_iv, R.drawable.default_head_user);
                }

                //判断是搜索聊天记录 还是  普通item   content 显示有差异
                if (holder.getItemViewType() == 3 && !model1.isShowRightArrow) {
                    content_tv.setText(StringUtil.searchContentSpanColor(mActivity, model1.content, key, R.color.tips_text));
                } else {
                    content_tv.setText(StringUtil.searchContentSpanColorOne(mActivity, model1.content, key, R.color.tips_text));
                }
                //画笔变色
                title_tv.setText(StringUtil.searchContentSpanColor(mActivity, model1.title, key,  R.color.tips_text));
                right_arrow_iv.setVisibility(model1.isShowRightArrow ? View.VISIBLE : View.GONE);
                // Listeners are reassigned on every bind. A recycled row therefore calls back with
                // the model now at its position.
                switch (holder.getItemViewType()) {
                    //根据item 设置监听id
                    case 1:
                        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mActivity.onClickFriend(model1.cube, model1.name);
                            }
                        });
                        break;
                    case 2:
                        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mActivity.onClickGroup(model1.cube, model1.title);
                            }
                        });
                        break;
                    case 3:
                        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mActivity.onClickChatRecord(model1);
                            }
                        });
                        break;
                    case 4:
                        // Overrides the head image loaded above with an icon picked from the file
                        // title.
                        FileUtil.setFileIcon(head_iv, model1.title);
                        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mActivity.onClickFile(model1);
                            }
                        });
                        break;
                    case 5:
                        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mActivity.onClickContact(model1.contactId, model1.name, model1.phone);
                            }
                        });
                        break;
                    case 6:
                        GlideUtil.loadCircleImage(R.drawable.ic_chat_anonymous_face, mActivity, head_iv, R.drawable.default_head_user);
                        // Only type 6 hides the content. RecyclerView reuses holders only within
                        // the same view type, so this GONE never reaches the other types.
                        content_tv.setVisibility(View.GONE);

                        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mActivity.onClickSecretChat();
                            }
                        });
                        break;
                }
                break;

            //查看更多联系人footerView
            case 22:
                // See-more rows read no model data. Their text is fixed here, and the click calls
                // the matching SeeMore method on the activity.
                TextView show_more_tv = holder.getView(R.id.show_more_tv);
                show_more_tv.setText("查看更多联系人");
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.SeeMoreLinkman();
                    }
                });

                break;

            //查看更多聊天记录footerView
            case 32:
                TextView show_more_tv1 = holder.getView(R.id.show_more_tv);
                show_more_tv1.setText("查看更多聊天记录");
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.SeeMoreChatRecord();
                    }
                });
                break;

            //查看更多文件footerView
            case 42:
                TextView show_more_tv2 = holder.getView(R.id.show_more_tv);
                show_more_tv2.setText("查看更多文件");
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.SeeMoreFiles();
                    }
                });
                break;
            //搜索应用
            case 52:
                SearchItemViewModel model = models.get(position);
                //画笔变色
                TextView name_tv = holder.getView(R.id.name_tv);
                // String.replace wraps each literal occurrence of key, and Html.fromHtml renders
                // the colour. Example: title "abcd" with key "bc" becomes a<font
                // color='#fa7479'>bc</font>d.
                name_tv.setText(Html.fromHtml(model.title.toString().replace(key, "<font color='#fa7479'>" + key + "</font>")));

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.startApplicationActivity();
                    }
                });
                break;
        }
    }


    @Override
    public int getItemCount() {
        // The footer adds one row, and null models count as zero. Example: 4 models plus a footer
        // gives 5.
        int count=0;
        if(isHasFooterView){
            count=1;
        }
        return models != null ? models.size() + count: count;
    }

    public void refresh(List<SearchItemViewModel> searchList) {
        // A null argument becomes a new empty list, so later calls to getItemCount and
        // getItemViewType always find a list.
        if (searchList != null) {
            this.models = searchList;
        } else {
            models = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public void addFooter(View footerView) {
        // Does not notify, so the footer shows on the adapter's next notify. Repeated calls just
        // set the same flag and view again.
        this.mFooterView = footerView;
        isHasFooterView=true;
    }

    //删除footer
    public void removeFooter() {
        if(isHasFooterView){
            isHasFooterView=false;
            // Runs after the flag is cleared, so getItemCount now equals models.size(), which is
            // the footer's old index. Example: with 3 models, the footer at position 3 is the one
            // reported removed.
            notifyItemRemoved(getItemCount());
        }
    }
}
