package com.garsavan.zuobiao.data.model.response;

import com.garsavan.zuobiao.base.BaseView;

import java.io.Serializable;

/**
 * 数据层获取的数据的基类
 */
public class BaseData implements BaseView, Serializable {
}
