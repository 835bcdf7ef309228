/*
 * Loads the file messages of one chat, turns each into a view model carrying its sender's name,
 * and groups the document files by month into a flat list of header and item rows for the view.
 * queryMessageFile chains the message query, one user lookup per message and a sort by time.
 * getChatFileModeList then fills mAllFile, the list handed to the view on completion. mAllFile and
 * mHintOtherList are fields that every query clears and reuses. deleteFileMessage cancels and
 * deletes each selected message, and posts a bus event for each deletion the store confirms.
 */
package com.garsavan.zuobiao.ui.chat.queryfile.file;

import android.content.Context;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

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

public class QueryFilePresenter extends QueryFileContract.Presenter {
    /**
     * Index in filesByMonth of the most recently created month group; getChatFileModeList appends
     * to it when a file's month was already seen.
     */
    private int pos;
    /**
     * Month labels in the order their groups were created, kept parallel to filesByMonth.
     */
    private List<String> mHintOtherList = new ArrayList<>();
    private List<QueryFileSectionViewModel> mAllFile = new ArrayList<>();
    /**
     * Year-and-month pattern used to label each section, so files from the same calendar month
     * share one header.
     */
    String timeFormat = "yyyy年MM月";

    public QueryFilePresenter(Context context, QueryFileContract.View view) {
        super(context, view);
    }

    @Override
    public void queryMessageFile(final String chatId,final int sessionType) {
        MessageManager.getInstance().queryMessageListByType(chatId, CubeMessageType.File, sessionType, false)
                .flatMap(new Func1<List<CubeMessage>, Observable<List<QueryFileViewModel>>>() {
                    @Override
                    public Observable<List<QueryFileViewModel>> call(List<CubeMessage> cubeMessages) {
                        // Emits each message on its own and looks up its sender; toList gathers
                        // the mapped models back into one list. Because flatMap can interleave the
                        // lookups, the gathered order is not fixed, and onNext sorts by time.
                        return Observable.from(cubeMessages)
                                .flatMap(new Func1<CubeMessage, Observable<QueryFileViewModel>>() {
                                    @Override
                                    public Observable<QueryFileViewModel> call(final CubeMessage cubeMessage) {
                                        return CubeUserRepository.getInstance().queryUser(cubeMessage.getSenderId(),false)
                                                .map(new Func1<CubeUser, QueryFileViewModel>() {
                                                    @Override
                                                    public QueryFileViewModel call(CubeUser cubeUser) {
                                                        return buildChatFileViewModel(cubeMessage,cubeUser);
                                                    }
                                                });
                                    }
                                }).toList();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<QueryFileViewModel>>() {
                    @Override
                    public void onCompleted() {
                        // Hands the view the mAllFile that onNext built. For an empty result,
                        // onNext has already sent queryError, so the view then also gets
                        // querySuccess with the same empty list.
                        mView.querySuccess(mAllFile);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure in the chain leaves the view with an empty list rather than
                        // the previous result.
                        mAllFile.clear();
                        mView.queryError(mAllFile);
                    }

                    @Override
                    public void onNext(List<QueryFileViewModel> list) {
                        if (list.size() == 0){
                            mAllFile.clear();
                            mView.queryError(mAllFile);
                        }else {
                            // Sorts newest first: times 300, 100 and 200 become 300, 200, 100,
                            // which places files of the same month next to each other for
                            // grouping. Null models from buildChatFileViewModel can reach this
                            // comparator.
                            Collections.sort(list, new Comparator<QueryFileViewModel>() {
                                @Override
                                public int compare(QueryFileViewModel m1, QueryFileViewModel m2) {
                                    if (m1 == null || m2 == null) {
                                        return -2;
                                    }
                                    //默认时间降序
                                    return m1.getTime() < m2.getTime() ? 1 : (m1.getTime() > m2.getTime() ? -1 : 0);
                                }
                            });
                            getChatFileModeList(list);
                        }
                    }
                });
    }
    //删除消息
    @Override
    public void deleteFileMessage(List<QueryFileViewModel> deleteList) {
        // Each serial number is cancelled in the engine and also removed from the local store. The
        // event_delete_message event is posted only when the store reports the row as deleted.
        for (int i = 0; i < deleteList.size(); i++) {
            final long msgSn = deleteList.get(i).getMessageSn();
            //取消消息
            CubeEngine.getInstance().getMessageService().cancelMessage(msgSn);
            //数据表中删除
            CubeMessageRepository.getInstance()
                    .deleteMessageBySN(msgSn)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean isDeleted) {
                            if (isDeleted) {
                                RxBus.getInstance().post("event_delete_message", msgSn);
                            }
                        }
                    });
        }
        // The view is notified once, after the loop, and independently of each deletion's result.
        mView.deleteSuccess();
    }
    /**
     * Copies the message fields and the sender's user name into a view model; a missing file URL
     * or path becomes an empty string. Any exception, such as one from a null sender, yields null,
     * which the comparator and getChatFileModeList skip over.
     */
    private QueryFileViewModel buildChatFileViewModel(CubeMessage message, CubeUser cubeUser) {
        QueryFileViewModel cubeMessage = null;
        try {
            cubeMessage = new QueryFileViewModel();
            cubeMessage.setFileMessageStatus(message.getFileMessageStatus());
            cubeMessage.setDisplayName(message.getFileName());
            cubeMessage.setFileSize(message.getFileSize());
            cubeMessage.setFromName(cubeUser.getUserName());
            cubeMessage.setTime(message.getTimestamp());
            cubeMessage.setDuration(message.getDuration());
            cubeMessage.setUrlPath(message.getFileUrl() != null ? message.getFileUrl() : "");
            cubeMessage.setFilePath(message.getFilePath() != null ? message.getFilePath() : "");
            cubeMessage.setMessageSn(message.getMessageSN());

            cubeMessage.setCubeMessage(message);
        } catch (Exception e) {
            cubeMessage = null;
        }
        return cubeMessage;
    }
    /**
     * Rebuilds mAllFile from scratch. It keeps only files whose extension FileUtil classifies as a
     * document, groups them by month label, then flattens each group into one header row followed
     * by its file rows.
     */
    private void getChatFileModeList(List<QueryFileViewModel> messageList){
        mAllFile.clear();
        mHintOtherList.clear();
        List<List<QueryFileSectionViewModel>> sections = new ArrayList();
        List<List<QueryFileSectionViewModel>> filesByMonth = new ArrayList();
        if (messageList != null && !messageList.isEmpty()) {
            for (QueryFileViewModel m : messageList) {
                if (m == null) continue;
                String hint = DateUtil.dateToString(m.getTime(), timeFormat);
                if (FileUtil.isDocument(FileUtil.getFileExtensionName(m.getDisplayName()))){
                    if (!mHintOtherList.contains(hint)) {
                        mHintOtherList.add(hint);
                        List<QueryFileSectionViewModel> list = new ArrayList();
                        list.add(new QueryFileSectionViewModel( m));
                        filesByMonth.add(list);
                        // Relies on the descending sort: a document's month is either new or the
                        // same as the previous document's, so appending to the last created group
                        // keeps each month's files together.
                        pos = filesByMonth.indexOf(list);
                    } else {
                        filesByMonth.get(pos).add(new QueryFileSectionViewModel(m));
                    }
                }
            }
            // mHintOtherList and filesByMonth are filled in the same order, so index p pairs a
            // header with its files.
            for (int p = 0; p < mHintOtherList.size(); p++) {
                List<QueryFileSectionViewModel> section = new ArrayList();
                // The first row of each section is built from the month label with the true flag,
                // and that month's files follow it.
                section.add(new QueryFileSectionViewModel(true, mHintOtherList.get(p)));
                section.addAll(filesByMonth.get(p));
                sections.add(section);
            }

            if (!sections.isEmpty()) {
                for (int p = 0; p < sections.size(); p++) {
                    mAllFile.addAll(sections.get(p));
                }
            }
        }
    }
}
