package com.garsavan.expression.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * What the package center hands to the settings screen: the downloaded packages and the user.
 */
public class SettingIntentData implements Serializable {

    public List<ExpressionListData.ExpressionData> data;
    public String token;
    public String cubeId;

    public SettingIntentData(List<ExpressionListData.ExpressionData> data, String token, String cubeId) {
        this.data = data;
        this.token = token;
        this.cubeId = cubeId;
    }
}
