/*
 * Loads the user's groups from the group repository, turns them into a name-sorted list split into
 * sections, and hands it to the view. Both public entry points only pick a repository Observable
 * and pass it to subscribeGroupList. That method maps the raw groups through getSortGroupList and
 * composes io_main scheduling. It registers the subscription with addSubscribe and delivers the
 * result to fillAdapter. Completion and error both hide the loading dialog, and errors also reach
 * showMessage.
 */
package com.garsavan.zuobiao.ui.contactsv2.group;

import android.content.Context;

import rx.functions.Func1;
import rx.Observable;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.PinyinUtil;
import com.garsavan.cubeware.widgets.pinyin.LanguageConvent;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.Group;
import com.garsavan.zuobiao.data.model.viewmodel.GroupSectionViewModel;
import com.garsavan.zuobiao.data.repository.GroupRepository;
import com.garsavan.zuobiao.utils.SpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupContactsPersenter extends GroupContactsContract.Presenter {

    public GroupContactsPersenter(Context context, GroupContactsContract.View mView) {
        super(context, mView);
    }

    @Override
    public void getGroupList(boolean isSyncGroup) {
        Observable<List<Group>> observable;
        // true queries the remote source only; false, used for the activity's first load, uses
        // queryGroupListAndSync instead.
        if (isSyncGroup) {
            observable = GroupRepository.getInstance().queryGroupListFromRemote();
        } else {
            observable = GroupRepository.getInstance().queryGroupListAndSync();
        }

        subscribeGroupList(observable);
    }

    @Override
    public void refreshGroupList() {
        subscribeGroupList(GroupRepository.getInstance().queryGroupListFromLocal());
    }

    private void subscribeGroupList(Observable<List<Group>> observable) {
        addSubscribe(observable.map(new Func1<List<Group>, List<GroupSectionViewModel>>() {
                    @Override
                    public List<GroupSectionViewModel> call(List<Group> groups) {
                        // Runs inside the Rx chain, so sorting and bucketing happen before the
                        // result reaches the subscriber.
                        return getSortGroupList(groups);
                    }
                }).compose(RxSchedulers.<List<GroupSectionViewModel>>io_main()).subscribe(new ApiSubscriber<List<GroupSectionViewModel>>(mContext) {

                    @Override
                    protected void _onNext(List<GroupSectionViewModel> groupSectionViewModels) {
                        LogUtil.i("获取群组列表group-->groups size=" + groupSectionViewModels.size());
                        if (groupSectionViewModels != null) {
                            mView.fillAdapter(groupSectionViewModels);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        // The error path must hide the dialog itself, since in RxJava onCompleted
                        // is not delivered after onError.
                        mView.hideLoading();
                        mView.showMessage(message);
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                })
        );
    }

    /**
     * 群列表分组：按群名排序后分为我创建的群、我管理的群、我加入的群，
     * 每类前加一个带数量的分类标题（如"我创建的群(3)"），用于adapter区分
     */
    private List<GroupSectionViewModel> getSortGroupList(List<Group> groups) {
        List<GroupSectionViewModel> sortList = new ArrayList<>();
        List<GroupSectionViewModel> createList = new ArrayList<>();
        List<GroupSectionViewModel> managerList = new ArrayList<>();
        List<GroupSectionViewModel> joinList = new ArrayList<>();

        // Null or empty input returns an empty list, which makes the view show its empty state.
        if (groups == null || groups.isEmpty()) {
            return sortList;
        }

        // Sorting a copy leaves the caller's list in its original order.
        List<Group> groupCopy = new ArrayList<>(groups);
        Collections.sort(groupCopy, new Comparator<Group>() {
            @Override
            public int compare(Group user1, Group user2) {
                // Orders only by each name's first character via PinyinUtil.singleSort; names
                // sharing a first character keep their input order because Collections.sort is
                // stable.
                return PinyinUtil.singleSort(
                        LanguageConvent.getFirstChar(user1.realmGet$groupName()),
                        LanguageConvent.getFirstChar(user2.realmGet$groupName()));
            }
        });


        // Each remaining group lands in exactly one bucket: the creator check comes first, then
        // manager, otherwise joined. The sorted order carries into every bucket.
        for (Group group : groupCopy) {
            //过滤已退出群
            if (group.realmGet$delGroup() != 0) {
                // Any nonzero delGroup marks a group that was left and drops it from every
                // section.
                continue;
            }
            //创建该群
            if (group.realmGet$masterId() == SpUtil.getUser().realmGet$userId()) {
                // A matching master id puts the group in the created bucket even if the user is
                // also listed among its managers.
                GroupSectionViewModel sectionViewModel = new GroupSectionViewModel(group);
                createList.add(sectionViewModel);
            } else {
                boolean isManager = false;
                //管理的群
                if (group.realmGet$managers() != null) {
                    // Scans the manager ids for the current user; the first match breaks out, so a
                    // group is added at most once.
                    for (int i = 0; i < group.realmGet$managers().size(); i++) {
                        if (group.realmGet$managers().get(i).realmGet$realmLong() == SpUtil.getUser().realmGet$userId()) {
                            GroupSectionViewModel sectionViewModel = new GroupSectionViewModel(group);
                            managerList.add(sectionViewModel);
                            isManager = true;
                            break;
                        }
                    }
                }
                //加入的群
                if (!isManager) {
                    GroupSectionViewModel sectionViewModel = new GroupSectionViewModel(group);
                    joinList.add(sectionViewModel);
                }
            }
        }

        // Header counts are the bucket sizes. Example: 2 created, 0 managed and 5 joined give
        // [我创建的群(2), g1, g2, 我加入的群(5), g3…g7]. An empty bucket gets no header.
        if (!createList.isEmpty()) {
            GroupSectionViewModel section = new GroupSectionViewModel(true, "我创建的群" + "(" + createList.size() + ")");
            sortList.add(section);
            sortList.addAll(createList);
        }

        if (!managerList.isEmpty()) {
            GroupSectionViewModel section = new GroupSectionViewModel(true, "我管理的群" + "(" + managerList.size() + ")");
            sortList.add(section);
            sortList.addAll(managerList);

        }
        if (!joinList.isEmpty()) {
            GroupSectionViewModel section = new GroupSectionViewModel(true, "我加入的群" + "(" + joinList.size() + ")");
            sortList.add(section);
            sortList.addAll(joinList);

        }

        return sortList;
    }
}
