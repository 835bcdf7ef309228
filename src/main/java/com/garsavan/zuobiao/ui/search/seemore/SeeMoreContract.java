/*
 * Declares the see-more screen's view and presenter roles. The view receives result lists through
 * fillAdapter. The presenter offers one query each for contacts, chat records and files, and is
 * bound to the view passed to its constructor.
 */
package com.garsavan.zuobiao.ui.search.seemore;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.viewmodel.SearchItemViewModel;

import java.util.List;

public interface SeeMoreContract {
    interface View extends BaseView {
        void fillAdapter(List<SearchItemViewModel> searchItemViewModels);

        void hideLoading();

        void showLoading();
    }

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }

        public abstract void searchLinkMan(String key);

        public abstract void searchChatRecord(Context context, String key);

        public abstract void searchFile(String key);
    }
}
