/*
 * Loads a chat's file messages, pairs each with its sender and turns them into a month-sectioned
 * list of non-document files for the view; it also deletes selected file messages. A nested
 * flatMap looks up each sender to build view models, and results arrive on the main thread. They
 * are sorted newest first and grouped into mAllFile, the one list instance the presenter keeps and
 * passes to the view on every callback. Grouping depends on that sort, which puts same-month files
 * next to each other.
 */
package com.garsavan.zuobiao.ui.chat.queryfile.other;

import android.content.Context;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.CubeUser;
import com.garsavan.cubeware.data.model.enmu.CubeMessageType;
import com.garsavan.cubeware.data.repository.CubeMessageRepository;
import com.garsavan.cubeware.data.repository.CubeUserRepository;
import com.garsavan.cubeware.manager.MessageManager;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.FileUtil;
import com.garsavan.zuobiao.data.model.viewmodel.QueryFileSectionViewModel;
import com.garsavan.zuobiao.data.model.viewmodel.QueryFileViewModel;

import cube.service.CubeEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QueryOtherPresenter extends QueryOtherContract.Presenter {
    /**
     * Month-level pattern, so every file from the same year and month gets the same group label.
     */
    String timeFormat = "yyyy年MM月";
    private List<QueryFileSectionViewModel> mAllFile = new ArrayList<>();
    /**
     * Group labels in first-seen order; label j here belongs to group j built during grouping.
     */
    private List<String> mHintOtherList = new ArrayList<>();
    /**
     * Index of the group created most recently; later files of the same month are appended there.
     */
    private int pos;

    public QueryOtherPresenter(Context context, QueryOtherContract.View view) {
        super(context, view);
    }

    @Override
    public void queryMessageOhter(String chatId, int sessionType) {
        MessageManager.getInstance().queryMessageListByType(chatId, CubeMessageType.File, sessionType, false)
                .flatMap(new Func1<List<CubeMessage>, Observable<List<QueryFileViewModel>>>() {
                    @Override
                    public Observable<List<QueryFileViewModel>> call(List<CubeMessage> cubeMessages) {
                        // Each message is looked up by its sender id and mapped to a view model,
                        // and toList gathers them per emitted message list; flatMap may interleave
                        // results, so the sort in onNext sets the final order.
                        return Observable.from(cubeMessages).flatMap(new Func1<CubeMessage, Observable<QueryFileViewModel>>() {
                            @Override
                            public Observable<QueryFileViewModel> call(final CubeMessage cubeMessage) {
                                return CubeUserRepository.getInstance()
                                        .queryUser(cubeMessage.getSenderId(), false)
                                        .map(new Func1<CubeUser, QueryFileViewModel>() {
                                            @Override
                                            public QueryFileViewModel call(CubeUser cubeUser) {
                                                return buildChatFileViewModel(cubeMessage, cubeUser);
                                            }
                                        });
                            }
                        }).toList();

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<QueryFileViewModel>>() {
                    @Override
                    public void onCompleted() {
                        // Also runs after an empty onNext, so the view then receives the emptied
                        // list twice, first through queryError.
                        mView.querySuccess(mAllFile);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the view gets whatever mAllFile held from the last successful
                        // load.
                        mView.queryError(mAllFile);
                    }

                    @Override
                    public void onNext(List<QueryFileViewModel> queryFileViewModels) {
                        // An empty result clears the previous groups, so the view shows its empty
                        // state.
                        if (queryFileViewModels.size() == 0) {
                            mAllFile.clear();
                            mView.queryError(mAllFile);
                        } else {
                            //时间从大到小的排序
                            Collections.sort(queryFileViewModels, new Comparator<QueryFileViewModel>() {
                                // Newest first: e.g. times 300, 100, 200 sort to 300, 200, 100.
                                @Override
                                public int compare(QueryFileViewModel o1, QueryFileViewModel o2) {
                                    if (o1 != null && o2 != null) {
                                        if (o1.getTime() < o2.getTime())
                                            return 1;
                                        else if (o1.getTime() > o2.getTime())
                                            return -1;
                                        else
                                            return 0;
                                    } else {
                                        return -2;
                                    }
                                }
                            });
                            //按月份分组
                            getChatFileModeList(queryFileViewModels);
                        }
                    }
                });
    }

    @Override
    public void deleteFileMessage(List<QueryFileViewModel> list) {

        for (int i = 0; i < list.size(); i++) {
            // Each selected message is cancelled if it is still transferring, then deleted from
            // the repository; a true result is announced on RxBus as event_delete_message with the
            // serial number.
            final long msgSn = list.get(i).getMessageSn();
            //列表窗口取消接收传输中的消息
            CubeEngine.getInstance().getMessageService().cancelMessage(msgSn);
            CubeMessageRepository.getInstance().deleteMessageBySN(msgSn).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    if (aBoolean) {
                        RxBus.getInstance().post("event_delete_message", msgSn);
                    }
                }
            });
        }
        // Called once after the loop, whatever Boolean each deletion reports.
        mView.deleteSuccess();
    }

    /**
     * 构建文件视图模型
     */
    private QueryFileViewModel buildChatFileViewModel(CubeMessage msg, CubeUser user) {
        // Copies message and sender fields into a view model, turning a missing url or path into
        // an empty string. Any exception, such as one from a null sender, yields null, which the
        // grouping step skips.
        QueryFileViewModel viewModel = null;
        try {
            viewModel = new QueryFileViewModel();
            viewModel.setFileMessageStatus(msg.getFileMessageStatus());
            viewModel.setDisplayName(msg.getFileName());
            viewModel.setFileSize(msg.getFileSize());
            viewModel.setFromName(user.getUserName());
            viewModel.setTime(msg.getTimestamp());
            viewModel.setDuration(msg.getDuration());
            String url = msg.getFileUrl() != null ? msg.getFileUrl() : "";
            viewModel.setUrlPath(url);
            String FileUrl = msg.getFilePath() != null ? msg.getFilePath() : "";
            viewModel.setFilePath(FileUrl);
            viewModel.setMessageSn(msg.getMessageSN());
            viewModel.setCubeMessage(msg);
        } catch (Exception e) {
            viewModel = null;
        }
        return viewModel;
    }

    /**
     * 将非文档文件按月份分组，生成展示列表
     *
     * @param list
     */
    private void getChatFileModeList(List<QueryFileViewModel> list) {
        // Both outputs are reset first, so the early return on empty input leaves an empty display
        // list.
        mAllFile.clear();
        mHintOtherList.clear();

        //区分文档和其他文件
        List<List<QueryFileSectionViewModel>> allFileBeforSort = new ArrayList<>();
        List<List<QueryFileSectionViewModel>> resultList = new ArrayList<>();
        List<QueryFileSectionViewModel> mQueryFileOtherList;

        if (list == null || list.isEmpty()) return;

        for (QueryFileViewModel viewModel : list) {
            if (viewModel == null) continue;
            String distributeName = DateUtil.dateToString(viewModel.getTime(), timeFormat);
            // Files whose extension counts as a document are left out of every group.
            String fileEx = FileUtil.getFileExtensionName(viewModel.getDisplayName());
            boolean isDocument = FileUtil.isDocument(fileEx);

            if (!isDocument) {
                //同一月份的文件放在同一组
                if (!mHintOtherList.contains(distributeName)) {
                    mHintOtherList.add(distributeName);
                    List<QueryFileSectionViewModel> filemodeList = new ArrayList<>();
                    filemodeList.add(new QueryFileSectionViewModel(viewModel));
                    allFileBeforSort.add(filemodeList);
                    pos = allFileBeforSort.indexOf(filemodeList);
                } else {
                    allFileBeforSort.get(pos).add(new QueryFileSectionViewModel(viewModel));
                }

            }
        }

        int tipSize = mHintOtherList.size();

        // Builds each section as a header carrying the month label followed by that month's files;
        // e.g. a1 and a2 from one month and b1 from an earlier month give header, a1, a2, header,
        // b1.
        for (int j = 0; j < tipSize; j++) {
            mQueryFileOtherList = new ArrayList<>();
            mQueryFileOtherList.add(new QueryFileSectionViewModel(true, mHintOtherList.get(j)));
            mQueryFileOtherList.addAll(allFileBeforSort.get(j));
            resultList.add(mQueryFileOtherList);
        }

        //合并为展示列表
        if (!resultList.isEmpty()) {
            int pos = 0;
            // Flattens the sections in order into mAllFile, which the view receives on completion.
            for (int i = 0; i < resultList.size(); i++) {
                pos = i;
                mAllFile.addAll(resultList.get(pos));
            }
        }

    }


}
