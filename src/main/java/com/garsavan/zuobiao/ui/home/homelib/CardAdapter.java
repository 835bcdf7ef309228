/*
 * Feeds cards to StackCardsView: it owns the card list, turns mail view models into ImageCardItem
 * cards, and answers the stack's per-position questions from each card's view and settings.
 * setHomeFragment must run before setmItems, because every card is built with the fragment's
 * activity and keeps the fragment for its clicks.
 */
package com.garsavan.zuobiao.ui.home.homelib;

import android.view.View;
import android.view.ViewGroup;

import com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel;
import com.garsavan.zuobiao.ui.home.HomeFragment;

import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends StackCardsView.Adapter {

    private List<BaseCardItem> mItems;
    private HomeFragment homeFragment;

    public void setHomeFragment(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    /**
     * Replaces the whole list with one new card per message, in the same order, then refreshes the
     * stack; a null list throws.
     */
    public void setmItems(List<MailMessageViewModel> d) {

        mItems = new ArrayList<BaseCardItem>();

        for (int i=0;i<d.size();i++){
            ImageCardItem imageCardItem = new ImageCardItem(homeFragment.getActivity());
            imageCardItem.homeFragment=homeFragment;
            imageCardItem.mailMessageViewModel=d.get(i);
            mItems.add(imageCardItem);
        }
        notifyDataSetChanged();
    }

    /**
     * A null or empty list changes nothing and skips the refresh; otherwise the list is created on
     * first use and the items are added at its end.
     */
    public void appendItems(List<BaseCardItem> items) {
        int count = items == null ? 0 : items.size();
        if (count == 0) {
            return;
        }
        if (mItems == null) {
            mItems = new ArrayList<>(count);
        }
        mItems.addAll(items);
        notifyDataSetChanged();
    }
    public void remove(int position){
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getCount() {
        return mItems == null?0:mItems.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseCardItem item = mItems.get(position);
        return item.getView(convertView,parent);
    }

    /**
     * Gives 3 for every card and never reads the card's swipeDir, though the lookup still throws
     * for an out-of-range position.
     */
    @Override
    public int getSwipeDirection(int position) {
        BaseCardItem item = mItems.get(position);
        return 3;
    }

    @Override
    public int getDismissDirection(int position) {
        BaseCardItem item = mItems.get(position);
        return item.dismissDir;
    }

    @Override
    public boolean isFastDismissAllowed(int position) {
        BaseCardItem item = mItems.get(position);
        return item.fastDismissAllowed;
    }

    @Override
    public int getMaxRotation(int position) {
        BaseCardItem item = mItems.get(position);
        return item.maxRotation;
    }
}
