package com.garsavan.zuobiao.data.model;

import java.io.Serializable;

/**
 * 所有 Model 的基类
 */
public interface BaseModel extends Serializable {

}
