/*
 * Empty marker interface for views; it declares no methods.
 */
package com.garsavan.zuobiao.base;

public interface BaseView {
}
