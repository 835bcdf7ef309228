package com.garsavan.cubeware.manager;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeWorkCondition;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 用户资料：工作状态的种类与查询
 */
public class UserDataManager {

    /**
     * 工作状态：condition 为服务端的状态码（列表位置即状态码），未知为 -1
     */
    public enum WorkCondition {
        ONLINE(0, "在线", R.drawable.managers_work_condition_0),
        BUSY(1, "忙碌", R.drawable.managers_work_condition_1),
        MEETING(2, "会议中", R.drawable.managers_work_condition_2),
        BUSINESS_TRIP(3, "出差", R.drawable.managers_work_condition_3),
        OUT(4, "外出", R.drawable.managers_work_condition_4),
        VACATION(5, "休假", R.drawable.managers_work_condition_5),
        DO_NOT_DISTURB(6, "请勿打扰", R.drawable.managers_work_condition_6),
        AWAY(7, "离开", R.drawable.managers_work_condition_7),
        OFF_WORK(8, "下班", R.drawable.managers_work_condition_8),
        UNKNOWN(-1, "未知", R.drawable.managers_work_condition_9);

        public final int condition;
        public final String name;
        public final int drawableId;

        WorkCondition(int condition, String name, int drawableId) {
            this.condition = condition;
            this.name = name;
            this.drawableId = drawableId;
        }

        /**
         * @return 未知的状态码为 UNKNOWN
         */
        public static WorkCondition parse(int condition) {
            for (WorkCondition value : values()) {
                if (value.condition == condition) {
                    return value;
                }
            }
            return UNKNOWN;
        }

        public static String parseForString(int condition) {
            return parse(condition).name;
        }
    }

    private static volatile UserDataManager mInstance;

    public static UserDataManager getInstance() {
        if (mInstance == null) {
            synchronized (UserDataManager.class) {
                if (mInstance == null) {
                    mInstance = new UserDataManager();
                }
            }
        }
        return mInstance;
    }

    private UserDataManager() {
    }

    /**
     * 向应用查询用户的工作状态（应用会更新自己的缓存）
     */
    public Observable<List<CubeWorkCondition>> getWorkConditions(List<String> cubeIds) {
        if (CubeUI.getInstance().getCubeDataProvider() == null || cubeIds == null || cubeIds.isEmpty()) {
            return Observable.just((List<CubeWorkCondition>) new ArrayList<CubeWorkCondition>());
        }
        return CubeUI.getInstance().getCubeDataProvider().getUserConditions(cubeIds);
    }
}
