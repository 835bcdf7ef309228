/*
 * Empty common base that makes every subclass Serializable.
 */
package com.garsavan.zuobiao.data.model.viewmodel;

import java.io.Serializable;

public class BaseViewModel implements Serializable {
}
