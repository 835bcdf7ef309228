/*
 * Pairs the calendar search screen with its presenter: the presenter receives the chat details,
 * loads the history and pushes the result back through the view's single callback.
 */
package com.garsavan.zuobiao.ui.chat.history.calendarsearch;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.widget.calendarview.HistoryModel;

import java.util.List;

public interface CalendarSearchContract {
    interface View extends BaseView {
        void showCalendar(List<HistoryModel> data, boolean isFriend, int recordType);
    }

    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context, View view) {
            super(context, view);
        }

        /**
         * The implementation ends by calling showCalendar with the same friend flag and record
         * type it was given.
         */
        public abstract void searchChatByCalendar(String chatId, String chatName, boolean isFriend, int recordType);
    }
}
