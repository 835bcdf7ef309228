/*
 * Loads the stored messages of a group session and forwards them to the view.
 */
package com.garsavan.zuobiao.ui.chat.history.membersearchdetail;

import android.content.Context;

import rx.Subscriber;

import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.data.repository.CubeMessageRepository;
import com.garsavan.cubeware.rx.RxSchedulers;

import java.util.ArrayList;
import java.util.List;

public class MemberSearchDetailPresenter extends MemberSearchDetailContract.Presenter{

    public MemberSearchDetailPresenter(Context context, MemberSearchDetailContract.View view) {
        super(context, view);
    }

    @Override
    public void searchMessage(String groupId) {
        // The subscription goes to the base presenter through addSubscribe, and the query is
        // composed with RxSchedulers.io_main before the callbacks below reach the view.
        super.addSubscribe(CubeMessageRepository.getInstance().queryMessage(groupId, CubeSessionType.Group.getType(),false)
                .compose(RxSchedulers.<List<CubeMessage>>io_main())
                .subscribe(new Subscriber<List<CubeMessage>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failure still reaches the view, as an empty list, so fillAdapter takes
                        // its no-data path.
                        mView.fillAdapter(new ArrayList<CubeMessage>());
                    }

                    @Override
                    public void onNext(List<CubeMessage> messages) {
                        // Passes the whole group's messages on; filtering by member happens in the
                        // view.
                        mView.fillAdapter(messages);
                    }
                }));
    }

}
