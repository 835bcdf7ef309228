/*
 * Entry for a sectioned file search list. The two-argument constructor makes a header row with a
 * title, and the other wraps one QueryFileViewModel as an item.
 */
package com.garsavan.zuobiao.data.model.viewmodel;

import com.garsavan.cubeware.widgets.recyclerview.entity.SectionEntity;

public class QueryFileSectionViewModel extends SectionEntity<QueryFileViewModel> {
    public QueryFileSectionViewModel(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public QueryFileSectionViewModel(QueryFileViewModel model) {
        super(model);
    }
}
