/*
 * Lists the individual messages of one search result that matched a key, and opens the
 * conversation when one is tapped. start packs the model and key into a bundle. initData calls
 * getArg to unpack them and build the count hint, then gives the model's messages to the adapter.
 * All rows share the conversation's title and face from the activity fields. A tap copies that
 * message's messageSn into the model before gotoChatPage chooses the chat screen.
 */
package com.garsavan.zuobiao.ui.search.seemore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.ui.chat.activity.group.AtHelper;
import com.garsavan.cubeware.utils.FriendlyDateUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.App;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.data.model.viewmodel.SearchItemViewModel;
import com.garsavan.zuobiao.ui.chat.p2p.NotFriendChatCustomization;
import com.garsavan.zuobiao.ui.chat.p2p.P2PChatCustomization;

import java.util.ArrayList;
import java.util.List;

public class ShowPerChatRecordActivity extends BaseActivity implements ICubeToolbar.OnTitleItemClickListener{
    private ShowPerChatRecordAdapter mAdapter;
    private TextView mHintTv;
    private RecyclerView mRv;
    private String title;
    private String face;
    private String hint;
    private SearchItemViewModel mModel;


    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; all data comes from the intent.
        return null;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_show_more_chat;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        // A single space as the title, so the toolbar shows no text.
        options.setTitle(" ");
        options.setBackVisible(true);
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackText(getResources().getString(R.string.back_text));
        options.setBackTextColor(R.color.selector_back_text);
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View v) {
                // Only the back item is handled, and it closes this screen.
                if (v.getId() == R.id.back){
                    finish();
                }
            }
        });
        super.setToolBar(options);
    }

    @Override
    public void onTitleItemClick(View v) {

    }

    /**
     * The model and key are nested under one "bundle" extra, so getArg must read them with
     * getBundleExtra. The model is stored as a Serializable.
     */
    public static void start(Context context, String key, SearchItemViewModel model) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", model);
        bundle.putString("key", key);
        Intent intent = new Intent(context, ShowPerChatRecordActivity.class);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        mHintTv = (TextView) findViewById(R.id.hint_tv);
        mRv = (RecyclerView) findViewById(R.id.show_more_rv);
        // Starts with no data; initData supplies the messages.
        mAdapter = new ShowPerChatRecordAdapter(R.layout.item_show_per_chat_record, null, mContext);
        mRv.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(layoutManager);
    }

    @Override
    protected void initData() {
        super.initData();
        // getArg must run first, because it sets mModel and hint, which the next lines use.
        getArg();
        mHintTv.setText(hint);
        mAdapter.refreshDataList(mModel.messages);
        // The adapter reads title and face when rows are bound; they are not passed to it.
        title = mModel.title;
        face = mModel.face;
    }

    /**
     * Reads the search key and the model from the intent and builds the hint text.
     */
    private void getArg(){
        Bundle bundle = getIntent().getBundleExtra("bundle");
        String key = bundle.getString("key");
        mModel = (SearchItemViewModel) bundle.getSerializable("model");
        // A missing model or missing messages are replaced with empty ones. This means size() here
        // and get() in the click handler never meet null.
        if (mModel == null) {
            mModel = new SearchItemViewModel();
            mModel.messages = new ArrayList<>();
        }else {
            if (mModel.messages == null){
                mModel.messages = new ArrayList<>();
            }
        }
        // For example, three messages and the key abc give 共3条与“abc”相关的聊天记录.
        hint = "共" + mModel.messages.size() + "条与“" + key + "”相关的聊天记录";
    }



    @Override
    protected void initListener() {
        super.initListener();
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseRecyclerViewHolder holder, int position) {
                // Positions index mModel.messages, which is the same list given to the adapter.
                SearchItemViewModel.SearchSingleChatItem searchSingleChatItem = mModel.messages.get(position);
                // Storing the message's sequence number on the model lets a group chat open at
                // that message. One-to-one chats ignore it and start with -1.
                mModel.messageSn = searchSingleChatItem.messageSn;
                gotoChatPage(mModel);
            }

            @Override
            public boolean onItemLongClick(View view, BaseRecyclerViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * Inner class, so convert can read the activity's title and face.
     */
    private class ShowPerChatRecordAdapter extends BaseRecyclerViewAdapter<SearchItemViewModel.SearchSingleChatItem, BaseRecyclerViewHolder> {
        private Context mContext;


        public ShowPerChatRecordAdapter(int layoutResId, List<SearchItemViewModel.SearchSingleChatItem> data, Context context) {
            super(layoutResId, data);
            mContext = context;

        }

        @Override
        protected void convert(BaseRecyclerViewHolder holder, SearchItemViewModel.SearchSingleChatItem model, int position) {
            ImageView headIv = (ImageView) holder.getView(R.id.head_iv);
            TextView title = (TextView) holder.getView(R.id.title_tv);
            TextView content = (TextView) holder.getView(R.id.content_tv);
            TextView time = (TextView) holder.getView(R.id.time_tv);
            // Every row shows the conversation's face and title, not values from the message.
            GlideUtil.loadCircleImage(face, mContext, headIv, R.drawable.default_head_user);
            title.setText(ShowPerChatRecordActivity.this.title);

            // AtHelper replaces at-tags in the message text before display, using the application
            // context.
            String  contentText =  AtHelper.replaceAtTag(App.getContext(),model.content);
            Log.d("ShowPerChatRecordAdapte", contentText);

            content.setText(contentText);

            // The message timestamp is shown in the relative form that FriendlyDateUtil produces.
            time.setText(FriendlyDateUtil.friendlyTime(model.timeStamp));
        }
    }

    /**
     * Same choice as SeeMoreActivity.gotoChatPage: group, friend, unregistered contact, registered
     * non-friend. Only the group branch uses messageSn.
     */
    private void gotoChatPage(SearchItemViewModel model) {
        if (model.isGroup) {
            CubeUI.getInstance().startGroupChat(this, model.cube, model.name, model.messageSn);
        } else {
            if (model.isFriend) {
                CubeUI.getInstance().setP2PChatCustomization(new P2PChatCustomization());
                CubeUI.getInstance().startP2PChat(mContext, model.cube, model.name, -1L);
            } else {
                if (!model.isRegister) {
                    CubeUI.getInstance().startNonRegistrationChat(mContext, model.cube, model.name, -1L);
                } else {
                    CubeUI.getInstance().setP2PChatCustomization(new NotFriendChatCustomization());
                    CubeUI.getInstance().startP2PChat(mContext, model.cube, model.name, -1L);
                }
            }

        }
    }

    /**
     * Closes the screen. It takes a View so that it can serve as a click handler.
     */
    public void cancel(View view) {
        finish();
    }
}
