package com.garsavan.expression;

import android.content.Context;

import com.garsavan.expression.data.provider.ExpresstionDataProvider;

/**
 * Entry of the sticker module. The host app initialises it once with its application context and
 * the provider that keeps the downloaded and collected stickers.
 */
public class ExpressionUI {

    private static final ExpressionUI INSTANCE = new ExpressionUI();

    private Context mContext;
    private ExpresstionDataProvider mCubeDataProvider;

    private ExpressionUI() {
    }

    public static ExpressionUI getInstance() {
        return INSTANCE;
    }

    public void init(Context context, ExpresstionDataProvider dataProvider) {
        mContext = context.getApplicationContext();
        mCubeDataProvider = dataProvider;
    }

    public Context getContext() {
        return mContext;
    }

    public ExpresstionDataProvider getCubeDataProvider() {
        return mCubeDataProvider;
    }
}
