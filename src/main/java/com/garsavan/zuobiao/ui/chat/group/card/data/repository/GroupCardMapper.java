/*
 * Converts group cards between the API response, the UI model and the Realm model. Each converter
 * copies the same ten fields. The ones that start from the API response build the composite key
 * themselves, and the others copy the key unchanged.
 */
package com.garsavan.zuobiao.ui.chat.group.card.data.repository;

import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.ui.chat.group.card.data.model.GroupCardData;
import com.garsavan.zuobiao.ui.chat.group.card.data.model.viewmodel.GroupCardDBModel;
import com.garsavan.zuobiao.ui.chat.group.card.data.model.viewmodel.GroupCardViewModel;

/**
 * 群名片数据转换
 */

public class GroupCardMapper {

    /**
     * 将群名片转为ViewModel
     */
    public GroupCardViewModel convertToViewModel(GroupCardData groupCard) {
        // Unlike the other converters, this one returns null on null input instead of throwing,
        // and it also returns null on any failure during copying.
        if (groupCard == null) {
            LogUtil.e("GroupCardViewModel can't be null");
            return null;
        }
        try {
            GroupCardViewModel groupCardView = new GroupCardViewModel();
            // The key is userId, groupId and cardId joined by underscores. For example, user 7,
            // group 12 and card 3 give "7_12_3".
            groupCardView.groupCardId = groupCard.card.userId + "_" + groupCard.card.groupId
                    + "_" + groupCard.card.cardId;
            groupCardView.address = groupCard.card.address;
            groupCardView.userId = groupCard.card.userId;
            groupCardView.cardId = groupCard.card.cardId;
            groupCardView.company = groupCard.card.company;
            groupCardView.groupId = groupCard.card.groupId;
            groupCardView.job = groupCard.card.job;
            groupCardView.email = groupCard.card.email;
            groupCardView.name = groupCard.card.name;
            groupCardView.mobile = groupCard.card.mobile;

            return groupCardView;
        } catch (Exception e) {
            LogUtil.e("转换GroupCardView出错");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将群名片转为DBModel
     */
    public GroupCardDBModel convertToDBModel(GroupCardData groupCard) {
        // A non-null response with a null card field still fails, with a NullPointerException at
        // the key line.
        if (groupCard == null) {
            throw new IllegalArgumentException("GroupCardViewModel can not be null");
        }
        GroupCardDBModel groupCardDBModel = new GroupCardDBModel();
        // Built the same way as in convertToViewModel, so both paths give the same primary key for
        // the same card.
        groupCardDBModel.realmSet$groupCardId(groupCard.card.userId + "_" + groupCard.card.groupId
                + "_" + groupCard.card.cardId);
        groupCardDBModel.realmSet$address(groupCard.card.address);
        groupCardDBModel.realmSet$userId(groupCard.card.userId);
        groupCardDBModel.realmSet$cardId(groupCard.card.cardId);
        groupCardDBModel.realmSet$company(groupCard.card.company);
        groupCardDBModel.realmSet$groupId(groupCard.card.groupId);
        groupCardDBModel.realmSet$job(groupCard.card.job);
        groupCardDBModel.realmSet$email(groupCard.card.email);
        groupCardDBModel.realmSet$name(groupCard.card.name);
        groupCardDBModel.realmSet$mobile(groupCard.card.mobile);

        return groupCardDBModel;
    }

    /**
     * 将GroupCardDBModel转换为群名片viewmodel
     */
    public GroupCardViewModel convertToViewModel(GroupCardDBModel groupCard) {
        if (groupCard == null) {
            throw new IllegalArgumentException("GroupCardDBModel can not be null");
        }
        GroupCardViewModel groupCardViewModel = new GroupCardViewModel();
        // The stored key is copied as is, not rebuilt from the id fields.
        groupCardViewModel.groupCardId = groupCard.realmGet$groupCardId();
        groupCardViewModel.address = groupCard.realmGet$address();
        groupCardViewModel.userId = groupCard.realmGet$userId();
        groupCardViewModel.cardId = groupCard.realmGet$cardId();
        groupCardViewModel.company = groupCard.realmGet$company();
        groupCardViewModel.groupId = groupCard.realmGet$groupId();
        groupCardViewModel.job = groupCard.realmGet$job();
        groupCardViewModel.email = groupCard.realmGet$email();
        groupCardViewModel.name = groupCard.realmGet$name();
        groupCardViewModel.mobile = groupCard.realmGet$mobile();

        return groupCardViewModel;
    }

    /**
     * 将GroupCardViewModel转换为群名片DBModel
     */
    public GroupCardDBModel convertToDBViewModel(GroupCardViewModel groupCard) {
        if (groupCard == null) {
            throw new IllegalArgumentException("GroupCardViewModel can not be null");
        }
        GroupCardDBModel groupCardDBModel = new GroupCardDBModel();
        // The key is taken from the view model, not rebuilt. A view model whose key was never set
        // produces a database model with a null key.
        groupCardDBModel.realmSet$groupCardId(groupCard.groupCardId);
        groupCardDBModel.realmSet$address(groupCard.address);
        groupCardDBModel.realmSet$userId(groupCard.userId);
        groupCardDBModel.realmSet$cardId(groupCard.cardId);
        groupCardDBModel.realmSet$company(groupCard.company);
        groupCardDBModel.realmSet$groupId(groupCard.groupId);
        groupCardDBModel.realmSet$job(groupCard.job);
        groupCardDBModel.realmSet$email(groupCard.email);
        groupCardDBModel.realmSet$name(groupCard.name);
        groupCardDBModel.realmSet$mobile(groupCard.mobile);

        return groupCardDBModel;
    }
}
