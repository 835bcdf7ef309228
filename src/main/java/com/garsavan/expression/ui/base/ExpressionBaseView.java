/*
 * Common view contract through which any sticker presenter reports an error message.
 */
package com.garsavan.expression.ui.base;

public interface ExpressionBaseView {

    void onError(String msg);
}
