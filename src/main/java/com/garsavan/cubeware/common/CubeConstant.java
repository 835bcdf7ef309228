package com.garsavan.cubeware.common;

/**
 * cubeware 的常量
 */
public class CubeConstant {

    /**
     * 群里 "@所有人" 标记的存储键前缀，后接群 id
     */
    public static final String SP_CUBE_AT_ALL = "sp_cube_at_all_";
}
