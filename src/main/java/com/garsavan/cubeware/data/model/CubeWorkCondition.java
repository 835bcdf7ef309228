/*
 * Plain public holder of a cube id, an int status and an update time; no validation.
 */
package com.garsavan.cubeware.data.model;

/**
 * 用户的工作状态（由 app 的数据提供者给出）
 */
public class CubeWorkCondition {

    public String cube;

    public int status;

    public long updateTime;
}
