/*
 * Thin adapter that forwards events to Umeng's MobclickAgent; its constructor sets the normal
 * scenario type on CubeUI's application context before any event is sent.
 */
package com.garsavan.zuobiao.statistics;

import android.content.Context;

import com.garsavan.cubeware.CubeUI;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class ReportManagerImplByUmeng {

    public ReportManagerImplByUmeng() {
        MobclickAgent.setScenarioType(CubeUI.getInstance().getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    public void reportEvent(Context context, String eventID) {
        MobclickAgent.onEvent(context, eventID);
    }

    public void reportEvent(Context context, String event, HashMap map) {
        MobclickAgent.onEvent(context, event, map);
    }
}
