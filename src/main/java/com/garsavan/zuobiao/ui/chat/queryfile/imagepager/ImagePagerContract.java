/*
 * Contract between the image pager screen and its presenter: the presenter, built with a context
 * and the view, loads a chat's images by chat id and type and returns three lists sharing indexes
 * through querySuccess.
 */
package com.garsavan.zuobiao.ui.chat.queryfile.imagepager;

import android.content.Context;

import com.garsavan.cubeware.widgets.imagepager.CustomImageSizeModel;
import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

import java.util.List;

public interface ImagePagerContract {
    interface View extends BaseView {
        void querySuccess(List<Long> messageSnList, List<CustomImageSizeModel> datas, List<String> list);
    }

    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context, View view) {
            super(context, view);
        }

        public abstract void queryImageList(String chatId, int chatType);
    }
}
