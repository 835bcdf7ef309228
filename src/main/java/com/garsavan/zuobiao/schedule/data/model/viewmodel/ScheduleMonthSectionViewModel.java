/*
 * Row type for a sectioned list: one constructor builds a header row with a title, the other an
 * item row holding a ScheduleViewModel.
 */
package com.garsavan.zuobiao.schedule.data.model.viewmodel;

import com.garsavan.cubeware.widgets.recyclerview.entity.SectionEntity;

public class ScheduleMonthSectionViewModel extends SectionEntity<ScheduleViewModel> {

    public ScheduleMonthSectionViewModel(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ScheduleMonthSectionViewModel(ScheduleViewModel data) {
        super(data);
    }
}
