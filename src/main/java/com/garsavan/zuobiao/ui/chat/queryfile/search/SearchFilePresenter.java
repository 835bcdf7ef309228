/*
 * Runs a chat file-name search for SearchFileActivity and turns the matching messages into
 * QueryFileViewModel rows that include each sender's name. The message result is observed on the
 * main thread. For a non-empty result, one user lookup starts per message, and each writes into
 * its own slot of a shared list. A shared countdown delivers the combined rows once every lookup
 * has ended, by completion or by error. A null, empty or failed message query gives the view an
 * empty list right away.
 */
package com.garsavan.zuobiao.ui.chat.queryfile.search;

import android.content.Context;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.CubeUser;
import com.garsavan.cubeware.data.repository.CubeMessageRepository;
import com.garsavan.cubeware.data.repository.CubeUserRepository;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.model.viewmodel.QueryFileViewModel;

import java.util.ArrayList;
import java.util.List;

public class SearchFilePresenter extends SearchFileContract.Presenter {
    public SearchFilePresenter(Context context, SearchFileContract.View baseView) {
        super(context, baseView);
    }

    @Override
    public void searchMessageOhter(String content, String chatId, int type) {
        // Matches arrive in onNext. Errors from the message query are logged, and the view then
        // gets an empty result.
        CubeMessageRepository.getInstance().queryFileMessageByNameLike(content, chatId, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CubeMessage>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(e.toString());
                        mView.SearchSuccess(new ArrayList<QueryFileViewModel>());
                    }

                    @Override
                    public void onNext(final List<CubeMessage> cubeMessages) {
                        //逐条查询发送者信息
                        if (cubeMessages != null && !cubeMessages.isEmpty()) {
                            final List<CubeUser> userList = new ArrayList<>();
                            // A one-element array lets the anonymous subscribers decrement it.
                            // Every lookup is observed on the main thread, so the decrements never
                            // race. With 3 messages it starts at 3 and reaches 0 on the third
                            // finished lookup, which triggers a single SearchSuccess.
                            final int[] remaining = {cubeMessages.size()};
                            for (CubeMessage cubeMessage : cubeMessages) {
                                // Each message gets its own sender lookup, stored at the message's
                                // index. The list is built and pushed once, after every lookup has
                                // finished.
                                final int index = userList.size();
                                // The null placeholder keeps userList the same length as
                                // cubeMessages. A lookup that fails or emits nothing leaves null
                                // in its slot, which buildFileViewModel turns into an empty sender
                                // name.
                                userList.add(null);
                                CubeUserRepository.getInstance().queryUser(cubeMessage.getSenderId(), false)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<CubeUser>() {
                                            @Override
                                            public void onCompleted() {
                                                //刷新界面
                                                if (--remaining[0] == 0) {
                                                    mView.SearchSuccess(buildFileViewModel(cubeMessages, userList));
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                LogUtil.e(e.toString());
                                                // Errors also count down, so one failed lookup does
                                                // not hold back the whole result.
                                                if (--remaining[0] == 0) {
                                                    mView.SearchSuccess(buildFileViewModel(cubeMessages, userList));
                                                }
                                            }

                                            @Override
                                            public void onNext(CubeUser cubeUser) {
                                                // Writes only this message's slot; if a lookup
                                                // emitted more than one user, the last one stays.
                                                userList.set(index, cubeUser);
                                            }
                                        });
                            }
                        } else {
                            // A null or empty match list skips the user lookups entirely.
                            mView.SearchSuccess(new ArrayList<QueryFileViewModel>());
                        }
                    }
                });
    }

    /**
     * Message i is paired with user i, so cubeUserList must hold one entry per message in the same
     * order; a null entry leaves the sender name empty. Any exception, a shorter user list included,
     * returns null, which the view shows as no results.
     */
    private List<QueryFileViewModel> buildFileViewModel(List<CubeMessage> cubeMessageList, List<CubeUser> cubeUserList) {
        List<QueryFileViewModel> queryFileViewModelList = null;
        try {
            queryFileViewModelList = new ArrayList<>();
            for (int i = 0; i < cubeMessageList.size(); i++) {
                QueryFileViewModel queryFileViewModel = new QueryFileViewModel();
                queryFileViewModel.setFileMessageStatus(cubeMessageList.get(i).getFileMessageStatus());
                queryFileViewModel.setDisplayName(cubeMessageList.get(i).getFileName());
                queryFileViewModel.setFileSize(cubeMessageList.get(i).getFileSize());
                // Reads the user at the same index as the message, relying on userList matching
                // cubeMessages position by position.
                queryFileViewModel.setFromName(cubeUserList.get(i) != null ? cubeUserList.get(i).getUserName() : "");
                queryFileViewModel.setTime(cubeMessageList.get(i).getTimestamp());
                queryFileViewModel.setDuration(cubeMessageList.get(i).getDuration());

                //这里为了严谨,避免出错,做两层判断
                queryFileViewModel.setUrlPath(cubeMessageList.get(i).getFileUrl() != null ?
                        cubeMessageList.get(i).getFileUrl() : "");
                queryFileViewModel.setFilePath(cubeMessageList.get(i).getFilePath() != null ?
                        cubeMessageList.get(i).getFilePath() : "");

                queryFileViewModel.setMessageSn(cubeMessageList.get(i).getMessageSN());

                // The row also keeps the source message next to the fields copied from it.
                queryFileViewModel.setCubeMessage(cubeMessageList.get(i));

                queryFileViewModelList.add(queryFileViewModel);
            }
        } catch (Exception e) {
            return null;
        }
        return queryFileViewModelList;
    }
}
