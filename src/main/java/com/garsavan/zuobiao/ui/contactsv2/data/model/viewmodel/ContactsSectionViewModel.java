/*
 * Entries for a sectioned contacts list: either a titled header row or a row holding one
 * ContactUserViewModel.
 */
package com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel;

import com.garsavan.cubeware.widgets.recyclerview.entity.SectionEntity;

/**
 * 好友多布局section
 */
public class ContactsSectionViewModel extends SectionEntity<ContactUserViewModel> {
    /**
     * Header entry carrying its section title text.
     */
    public ContactsSectionViewModel(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ContactsSectionViewModel(ContactUserViewModel contactUserViewModel) {
        super(contactUserViewModel);
    }
}
