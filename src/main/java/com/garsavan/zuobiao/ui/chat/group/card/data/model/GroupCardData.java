/*
 * Response body carrying one group card in its card field, on top of BaseData.
 */
package com.garsavan.zuobiao.ui.chat.group.card.data.model;

import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.ui.chat.group.card.data.model.viewmodel.GroupCardViewModel;

public class GroupCardData extends BaseData {

    public GroupCardViewModel card;
}
