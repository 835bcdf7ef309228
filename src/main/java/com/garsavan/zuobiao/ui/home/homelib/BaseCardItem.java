/*
 * Abstract card in the home card stack: it keeps a context and per-card swipe settings that
 * CardAdapter reads, and each subclass builds the card's view.
 */
package com.garsavan.zuobiao.ui.home.homelib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel;

public abstract class BaseCardItem {
	boolean fastDismissAllowed=true;
	MailMessageViewModel mailMessageViewModel;

	int swipeDir = 15;
	int dismissDir=15;
	int maxRotation=8;
	public Context mContext;


	public BaseCardItem(Context context){
		mContext = context;
	}

	public abstract View getView(View convertView, ViewGroup parent);
}
