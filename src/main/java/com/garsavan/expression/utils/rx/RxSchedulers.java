package com.garsavan.expression.utils.rx;

/**
 * The same io-to-main transformer as {@link com.garsavan.expression.net.RxSchedulers}, under the
 * name the collect screen imports.
 */
public class RxSchedulers extends com.garsavan.expression.net.RxSchedulers {
}
