/*
 * Loads a chat's media messages, turns each one into a QueryFileViewModel, and groups them under
 * year-month header rows into one flat list for the view. Results are observed on the main thread.
 * onNext rebuilds mAllFile, and onCompleted hands it to the view. An empty result or an error
 * sends mAllFile to queryError instead. Deletion cancels each selected message, deletes it from
 * the local repository, and posts an event when that succeeds; the view is then told right after
 * the loop.
 */
package com.garsavan.zuobiao.ui.chat.queryfile.pv;

import android.content.Context;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Subscriber;

import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.repository.CubeMessageRepository;
import com.garsavan.cubeware.manager.MessageManager;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.zuobiao.data.model.viewmodel.QueryFileSectionViewModel;
import com.garsavan.zuobiao.data.model.viewmodel.QueryFileViewModel;

import cube.service.CubeEngine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class QueryPVPresenter extends QueryPVContract.Presenter {

    /**
     * A flat list of header and item rows, rebuilt on each query. The same instance is passed to
     * the view every time.
     */
    private List<QueryFileSectionViewModel> mAllFile = new ArrayList<>();
    /**
     * The index in temList of the group created most recently; items whose month was already seen
     * are added there.
     */
    private int pos;

    /**
     * 用来分组用的
     */
    private List<String> mHintOtherList = new ArrayList<>();

    public QueryPVPresenter(Context context, QueryPVContract.View mView) {
        super(context, mView);
    }

    @Override
    public void queryPVMessage(String chatId, final int sessionType) {
        addSubscribe(MessageManager.getInstance().queryMessageImageOrVideo(chatId, sessionType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CubeMessage>>() {
                    @Override
                    public void onCompleted() {
                        if(mView != null){
                            // If onNext got an empty list, it has already cleared mAllFile and
                            // called queryError, so completion reports that same empty list again.
                            mView.querySuccess(mAllFile);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(mView != null){
                            // mAllFile is not cleared on error, so the view keeps the rows from
                            // the last successful build.
                            mView.queryError(mAllFile);
                        }
                    }

                    @Override
                    public void onNext(List<CubeMessage> messages) {
                        if(messages.size() == 0 && mView != null){
                            mAllFile.clear();
                            mView.queryError(mAllFile);
                        }else{
                            // If the conversion failed and returned null, getChatFileModeList
                            // leaves mAllFile empty.
                            getChatFileModeList(buildQueryFileViewModel(messages));
                        }

                    }
                }));
    }

    //删除图片
    @Override
    public void deletePVMessage(List<QueryFileViewModel> list) {
        for (int i = 0; i < list.size(); i++) {
            // Captured by the callback below, so each deletion posts its own serial number.
            final long msgSn = list.get(i).getMessageSn();
            CubeEngine.getInstance().getMessageService().cancelMessage(msgSn);
            //首先是从本地数据库删除
            CubeMessageRepository.getInstance().deleteMessageBySN(msgSn).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    if (aBoolean) {//本地数据库删除成功
                        //通知删除该消息
                        RxBus.getInstance().post("event_delete_message", msgSn);
                    }
                }
            });
        }
        // Called once every deletion has been started, whatever the Boolean results are.
        if(mView != null){
            mView.deleteSuccess();
        }
    }

    //转换为View model对象
    private List<QueryFileViewModel> buildQueryFileViewModel(List<CubeMessage> list) {
        List<QueryFileViewModel> fileModelList = null;
        // Any exception while mapping throws away the whole list and returns null, never a partial
        // list.
        try {
            fileModelList = new ArrayList<>();
            for (CubeMessage message : list) {
                QueryFileViewModel model = new QueryFileViewModel();
                model.setDisplayName(message.getFileName());
                model.setFileSize(message.getFileSize());
                model.setTime(message.getTimestamp());
                model.setFileType(message.getMessageType());
                model.setDuration(message.getDuration());
                model.setUrlPath(message.getFileUrl());
                // A null file path becomes an empty string, while the thumbnail path is copied as
                // is.
                model.setFilePath(message.getFilePath()==null?"":message.getFilePath());
                model.setThumbPath(message.getThumbPath());
                model.setMessageSn(message.getMessageSN());
                model.setGroupId(message.getGroupId());
                model.setCubeMessage(message);
                fileModelList.add(model);
            }
        }catch (Exception e){
            fileModelList = null;
        }
        return fileModelList;
    }

    /**
     * The pattern keeps only year and month, so all messages from the same calendar month get the
     * same label.
     */
    String timeFormat = "yyyy年MM月";

    /**
     * Items are added to the most recently created group, so sourceList must keep each month's
     * messages together. For example, with messages a and b in month M1 followed by c in M2, the
     * groups are [a, b] and [c], and the output is M1 header, a, b, M2 header, c.
     */
    private void getChatFileModeList(List<QueryFileViewModel> sourceList) {
        mAllFile.clear();
        mHintOtherList.clear();
        List<List<QueryFileSectionViewModel>> temList = new ArrayList<>();
        List<QueryFileSectionViewModel> fileList;
        List<QueryFileSectionViewModel> fileSectionList;
        // Both lists are cleared first, so a null or empty source leaves mAllFile empty.
        if (sourceList == null || sourceList.isEmpty()) return;
        for (QueryFileViewModel model : sourceList) {
            //按年月取分组的时间
            String nowTime = DateUtil.dateToString(model.getTime(), timeFormat);
            if (!mHintOtherList.contains(nowTime)) {
                mHintOtherList.add(nowTime);
                fileList = new ArrayList<>();

                fileList.add(new QueryFileSectionViewModel(model));//加入listsize==0的位置
                temList.add(fileList);//添加到temList列表中，选择这个
                pos = temList.indexOf(fileList);//获得当前fileList列表的位置
            } else {
                List<QueryFileSectionViewModel> modelList = temList.get(pos);//取时间集合
                modelList.add(new QueryFileSectionViewModel(model));
            }
        }

        //分组 以时间分组
        for (int i = 0; i < mHintOtherList.size(); i++) {
            fileSectionList = new ArrayList<>();
            //插入一个true，就是为了显示分组的名称
            fileSectionList.add(new QueryFileSectionViewModel(true, mHintOtherList.get(i)));
            fileSectionList.addAll(temList.get(i));
            mAllFile.addAll(fileSectionList);
        }
    }
}
