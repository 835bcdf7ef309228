/*
 * Runs the main search screen's queries. Each of the five methods asks the SearchManager singleton
 * for a list of SearchItemViewModel, applies the RxSchedulers.io_main() transformer, and passes a
 * successful result to the view's fillAdapter. The methods differ only in which SearchManager
 * query they call and with what arguments. The contact, chat record and file queries pass true as
 * their flag, while SeeMorePresenter passes false to the same calls. A failure is only printed, so
 * the view keeps whatever list it already showed.
 */
package com.garsavan.zuobiao.ui.search.search;

import android.content.Context;

import rx.functions.Action1;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.model.viewmodel.SearchItemViewModel;
import com.garsavan.zuobiao.manager.SearchManager;

import java.util.List;

public class RealSearchPresenter extends RealSearchContract.Presenter {

    public RealSearchPresenter(Context context, RealSearchContract.View view) {
        super(context, view);
    }

    @Override
    public void search(Context context, String key) {
        // Searches every kind at once and needs the context. Unlike the see-more queries, the
        // whole list reaches the view untrimmed.
        SearchManager.getInstance().searchAllType(context,key)
                .compose(RxSchedulers.<List<SearchItemViewModel>>io_main())
                .subscribe(new Action1<List<SearchItemViewModel>>() {
                    @Override
                    public void call(List<SearchItemViewModel> searchItemViewModels) {
                        // The result replaces the view's list. A null or empty list is passed on
                        // unchanged, and the view decides how to show it.
                        mView.fillAdapter(searchItemViewModels);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed query leaves the current results on screen, and nothing is
                        // shown to the user.
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void searchFriendAndGroup(String key) {
        // Same pipeline as search, limited to the contact query with its flag set to true.
        SearchManager.getInstance().searchLinkMan(key, true)
                .compose(RxSchedulers.<List<SearchItemViewModel>>io_main())
                .subscribe(new Action1<List<SearchItemViewModel>>() {
                    @Override
                    public void call(List<SearchItemViewModel> searchItemViewModels) {
                        mView.fillAdapter(searchItemViewModels);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void searchChatRecord(Context context, String key) {
        SearchManager.getInstance().searchChatRecord(context, key, true)
                .compose(RxSchedulers.<List<SearchItemViewModel>>io_main())
                .subscribe(new Action1<List<SearchItemViewModel>>() {
                    @Override
                    public void call(List<SearchItemViewModel> searchItemViewModels) {
                        mView.fillAdapter(searchItemViewModels);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void searchFile(String key) {
        SearchManager.getInstance().searchFileMessages(key, true)
                .compose(RxSchedulers.<List<SearchItemViewModel>>io_main())
                .subscribe(new Action1<List<SearchItemViewModel>>() {
                    @Override
                    public void call(List<SearchItemViewModel> searchItemViewModels) {
                        mView.fillAdapter(searchItemViewModels);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void searchLinkmanNet(String key) {
        // The network contact query takes only the key, with no flag.
        SearchManager.getInstance().searchLinkmanNet(key)
                .compose(RxSchedulers.<List<SearchItemViewModel>>io_main())
                .subscribe(new Action1<List<SearchItemViewModel>>() {
                    @Override
                    public void call(List<SearchItemViewModel> searchItemViewModels) {
                        mView.fillAdapter(searchItemViewModels);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

}
