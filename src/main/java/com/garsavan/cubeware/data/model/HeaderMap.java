/*
 * Mutable key-value pair; the no-argument constructor leaves both null for later assignment.
 */
package com.garsavan.cubeware.data.model;

/**
 * 消息的一条自定义头（CubeMessage.customHeaders 以 JSON 数组存这些键值）
 */
public class HeaderMap {

    public String key;
    public String value;

    public HeaderMap() {
    }

    public HeaderMap(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
