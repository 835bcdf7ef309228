/*
 * Pairs the search screen's view and presenter. The view receives result lists through
 * fillAdapter. The presenter offers one method per search kind: contacts, contacts over the
 * network, chat records, files and the general search. All of them take the key, and the chat
 * record and general searches also take a Context.
 */
package com.garsavan.zuobiao.ui.search.search;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.viewmodel.SearchItemViewModel;

import java.util.List;

public interface RealSearchContract {
    interface View extends BaseView {
        void fillAdapter(List<SearchItemViewModel> searchAllItemViewModels);

        void showLoading();
        void hideLoading();

    }

    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context, View view) {
            super(context, view);
        }

        //查询好友
        public abstract void searchFriendAndGroup(String key);

        //查询联系人网络搜索
        public abstract void searchLinkmanNet(String key);

        //搜索聊天记录
        public abstract void searchChatRecord(Context activity, String key);

          //搜尋文件
        public abstract void searchFile(String key);

         //搜索
        public abstract void search(Context activity, String key);
    }
}
