/*
 * Callback through which a list reports items added to or removed from the current selection.
 */
package com.garsavan.zuobiao.ui.chat.queryfile.listener;

import com.garsavan.zuobiao.data.model.viewmodel.QueryFileViewModel;

import java.util.List;

public interface OnFileSelectChangedListener {
    void addList(List<QueryFileViewModel> fileHelperList);

    void remove(List<QueryFileViewModel> fileHelperList);

}
