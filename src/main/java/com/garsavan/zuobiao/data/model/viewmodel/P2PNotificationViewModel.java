/*
 * Pairs a cube id with a flag. Both are boxed Integers and may be null.
 */
package com.garsavan.zuobiao.data.model.viewmodel;

import java.io.Serializable;

public class P2PNotificationViewModel implements Serializable{
    public Integer cubeId;
    public Integer flag;
}
