/*
 * Loads a chat's stored messages for one record type and turns them into calendar history models
 * for the view. The repository result is mapped into models and handed to showCalendar together
 * with the friend flag and record type passed in.
 */
package com.garsavan.zuobiao.ui.chat.history.calendarsearch;

import android.content.Context;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.repository.CubeMessageRepository;
import com.garsavan.zuobiao.widget.calendarview.CalendarUtil;
import com.garsavan.zuobiao.widget.calendarview.HistoryModel;

import java.util.ArrayList;
import java.util.List;

public class CalendarSearchPresenter extends CalendarSearchContract.Presenter {

    public CalendarSearchPresenter(Context context, CalendarSearchContract.View view) {
        super(context, view);
    }

    @Override
    public void searchChatByCalendar(final String chatId, final String chatName, final boolean isFriend, final int recordType) {
        // observeOn comes before map, so buildHistoryData runs on the Android main thread rather
        // than on the thread the query emits on.
        super.addSubscribe(CubeMessageRepository.getInstance().queryMessage(chatId, recordType, false)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<List<CubeMessage>, List<HistoryModel>>() {
                    @Override
                    public List<HistoryModel> call(List<CubeMessage> cubeMessages) {
                        return buildHistoryData(cubeMessages, chatName, chatId);
                    }
                })
                .subscribe(new Action1<List<HistoryModel>>() {
                    @Override
                    public void call(List<HistoryModel> data) {
                        mView.showCalendar(data, isFriend, recordType);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the stack trace is only printed and the view receives no
                        // callback, so the calendar stays as it was.
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * An empty message list yields the base calendar data from handleBaseData instead of chat
     * data; the chat id is handed on as the sender id, and the list must not be null since its
     * size is read directly.
     */
    private List<HistoryModel> buildHistoryData(List<CubeMessage> messages, String chatName, String fromCubeId) {
        if(messages.size() != 0){
            return CalendarUtil.handleChatData(messages, chatName, fromCubeId);
        } else {
            return CalendarUtil.handleBaseData();
        }
    }

    private List<CubeMessage> setFalseData(){
        List<CubeMessage> cubeMessages = new ArrayList<>();
        long timestamp = System.currentTimeMillis();
        for(int i = 222; i > 0; i--){
            CubeMessage cubeMessage = new CubeMessage();
            cubeMessage.setTimestamp(timestamp - i * 288000000L);
            cubeMessages.add(cubeMessage);
        }
        return cubeMessages;
    }

}
