/*
 * Loads a chat's image and video messages from MessageManager and hands the view three lists that
 * share indexes: serial numbers, image models built from each file URL, and file names. Results
 * arrive on the Android main thread, so the view can update widgets directly in querySuccess.
 */
package com.garsavan.zuobiao.ui.chat.queryfile.imagepager;

import android.content.Context;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.manager.MessageManager;
import com.garsavan.cubeware.widgets.imagepager.CustomImageSizeModel;
import com.garsavan.cubeware.widgets.imagepager.CustomImageSizeModelImp;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerPresenter extends ImagePagerContract.Presenter {

    private List<Long> messageSnList = new ArrayList<>();
    private List<CustomImageSizeModel> messageList = new ArrayList<>();
    private List<String> messageFileName = new ArrayList<>();

    public ImagePagerPresenter(Context context, ImagePagerContract.View view) {
        super(context, view);
    }

    @Override
    public void queryImageList(String chatId, int chatType) {
        MessageManager messageManager = MessageManager.getInstance();
        // observeOn moves the callback to the main thread because querySuccess touches views.
        messageManager.queryMessageImageOrVideo(chatId, chatType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CubeMessage>>() {
                    @Override
                    public void call(List<CubeMessage> cubeMessages) {
                        // A null or empty result returns without calling the view, so the pager
                        // never gets an adapter and stays blank.
                        if (cubeMessages == null || cubeMessages.isEmpty()) {
                            return;
                        }
                        // The view keeps these same list instances, so a second query clears and
                        // refills the lists the activity already holds rather than handing it new
                        // ones.
                        messageSnList.clear();
                        messageList.clear();
                        messageFileName.clear();
                        for (CubeMessage message : cubeMessages) {
                            messageList.add(new CustomImageSizeModelImp(message.getFileUrl()));
                            messageSnList.add(message.getMessageSN());
                            messageFileName.add(message.getFileName());
                        }
                        mView.querySuccess(messageSnList, messageList, messageFileName);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only printed; the view is not told and keeps whatever it
                        // showed before.
                        throwable.printStackTrace();
                    }
                });
    }

}
