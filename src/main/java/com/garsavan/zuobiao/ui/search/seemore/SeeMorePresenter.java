/*
 * Runs the see-more screen's three category queries against the SearchManager singleton, each
 * passing false as its flag, and feeds the results to the view's fillAdapter. Each non-empty
 * result loses its first element before it is shown, while a null or empty list is passed on
 * unchanged. A failure logs a category-specific message and the stack trace, and leaves the view
 * untouched.
 */
package com.garsavan.zuobiao.ui.search.seemore;

import android.content.Context;

import rx.functions.Action1;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.model.viewmodel.SearchItemViewModel;
import com.garsavan.zuobiao.manager.SearchManager;

import java.util.List;

public class SeeMorePresenter extends SeeMoreContract.Presenter {

    public SeeMorePresenter(Context context, SeeMoreContract.View view) {
        super(context, view);
    }

    @Override
    public void searchLinkMan(String key) {
        // The false flag is the only difference from the same query made by RealSearchPresenter,
        // which passes true.
        SearchManager.getInstance().searchLinkMan(key, false)
                .compose(RxSchedulers.<List<SearchItemViewModel>>io_main())
                .subscribe(new Action1<List<SearchItemViewModel>>() {
                    @Override
                    public void call(List<SearchItemViewModel> searchItemViewModels) {
                        // Drops element 0 in place, so the list SearchManager returns must support
                        // remove. For example, a three-item result reaches the view as its last
                        // two items.
                        if (searchItemViewModels != null && !searchItemViewModels.isEmpty()) {
                            searchItemViewModels.remove(0);
                        }
                        // Also reached with null or an empty list, which makes the view hide its
                        // header.
                        mView.fillAdapter(searchItemViewModels);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Only logged. The view keeps its previous results and no error is shown.
                        LogUtil.e("查看更多，搜索联系人失败");
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void searchChatRecord(Context context, String key) {
        // Same pipeline as searchLinkMan, with the context passed through to the chat record
        // query.
        SearchManager.getInstance().searchChatRecord(context, key, false)
                .compose(RxSchedulers.<List<SearchItemViewModel>>io_main())
                .subscribe(new Action1<List<SearchItemViewModel>>() {
                    @Override
                    public void call(List<SearchItemViewModel> searchItemViewModels) {
                        if (searchItemViewModels != null && !searchItemViewModels.isEmpty()) {
                            searchItemViewModels.remove(0);
                        }
                        mView.fillAdapter(searchItemViewModels);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e("查看更多，搜索聊天记录失败");
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void searchFile(String key) {
        // Same pipeline again, this time for file messages.
        SearchManager.getInstance().searchFileMessages(key, false)
                .compose(RxSchedulers.<List<SearchItemViewModel>>io_main())
                .subscribe(new Action1<List<SearchItemViewModel>>() {
                    @Override
                    public void call(List<SearchItemViewModel> searchItemViewModels) {
                        if (searchItemViewModels != null && !searchItemViewModels.isEmpty()) {
                            searchItemViewModels.remove(0);
                        }
                        mView.fillAdapter(searchItemViewModels);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e("查看更多，搜索聊天文件失败");
                        throwable.printStackTrace();
                    }
                });
    }


}
