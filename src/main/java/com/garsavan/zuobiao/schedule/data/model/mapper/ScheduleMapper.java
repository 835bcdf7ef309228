/*
 * Converts schedule records between the server response form (ScheduleData, with fields under its
 * schedule member), the Realm row (ScheduleDBModel) and the screen model (ScheduleViewModel). The
 * plain fields are copied one for one. The reminder type list is turned into a JSON string with
 * Gson on the way into the database and parsed back on the way out. Every method rejects a null
 * argument with IllegalArgumentException, and the list methods convert each element in order.
 */
package com.garsavan.zuobiao.schedule.data.model.mapper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garsavan.zuobiao.schedule.data.model.db.ScheduleDBModel;
import com.garsavan.zuobiao.schedule.data.model.response.ScheduleData;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleViewModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 日程管理实体管理转换
 */

public class ScheduleMapper {

    /**
     * Builds a new, unmanaged row from the response. A null remindType list is stored as the
     * string "null".
     */
    public ScheduleDBModel convertToDBModel(ScheduleData scheduleData) {
        if (scheduleData == null) {
            throw new IllegalArgumentException("mailAccount can not be null");
        }
        Gson gson = new Gson();
        ScheduleDBModel scheduleDBModel = new ScheduleDBModel();
        scheduleDBModel.realmSet$scheId(scheduleData.schedule.scheId);
        scheduleDBModel.realmSet$content(scheduleData.schedule.content);
        scheduleDBModel.realmSet$createTimestamp(scheduleData.schedule.createTimestamp);
        scheduleDBModel.realmSet$startTimestamp(scheduleData.schedule.startTimestamp);
        scheduleDBModel.realmSet$endTimestamp(scheduleData.schedule.endTimestamp);
        scheduleDBModel.realmSet$updateTimestamp(scheduleData.schedule.updateTimestamp);
        scheduleDBModel.realmSet$remindTypeJSon(gson.toJson(scheduleData.schedule.remindType));
        scheduleDBModel.realmSet$status(scheduleData.schedule.status);
        return scheduleDBModel;
    }

    /**
     * Gson yields null when the stored text is "null", so remindType can come back null here. The
     * ArrayList made first is replaced by the parse result.
     */
    public ScheduleData convertToDataModel(ScheduleDBModel scheduleDBModel) {
        if (scheduleDBModel == null) {
            throw new IllegalArgumentException("scheduleDBModel can not be null");
        }
        Gson gson = new Gson();
        List<Integer> remindType = new ArrayList<>();
        ScheduleData scheduleData = new ScheduleData();
        scheduleData.schedule.scheId = scheduleDBModel.realmGet$scheId();
        scheduleData.schedule.content = scheduleDBModel.realmGet$content();
        scheduleData.schedule.createTimestamp = scheduleDBModel.realmGet$createTimestamp();
        scheduleData.schedule.startTimestamp = scheduleDBModel.realmGet$startTimestamp();
        scheduleData.schedule.endTimestamp = scheduleDBModel.realmGet$endTimestamp();
        scheduleData.schedule.updateTimestamp = scheduleDBModel.realmGet$updateTimestamp();
        // The anonymous TypeToken subclass keeps the generic List<Integer> type for Gson, which a
        // plain class literal cannot.
        Type typeIntegerList = new TypeToken<List<Integer>>() {
        }.getType();
        remindType = gson.fromJson(scheduleDBModel.realmGet$remindTypeJSon(), typeIntegerList);
        scheduleData.schedule.remindType = remindType;
        scheduleData.schedule.status = scheduleDBModel.realmGet$status();
        return scheduleData;
    }

    /**
     * Same field mapping as the response-based overload, taking values from the view model.
     */
    public ScheduleDBModel convertToDBModel(ScheduleViewModel scheduleViewModel) {
        if (scheduleViewModel == null) {
            throw new IllegalArgumentException("scheduleViewModel can not be null");
        }
        Gson gson = new Gson();
        ScheduleDBModel scheduleDBModel = new ScheduleDBModel();
        scheduleDBModel.realmSet$scheId(scheduleViewModel.scheId);
        scheduleDBModel.realmSet$content(scheduleViewModel.content);
        scheduleDBModel.realmSet$createTimestamp(scheduleViewModel.createTimestamp);
        scheduleDBModel.realmSet$startTimestamp(scheduleViewModel.startTimestamp);
        scheduleDBModel.realmSet$endTimestamp(scheduleViewModel.endTimestamp);
        scheduleDBModel.realmSet$updateTimestamp(scheduleViewModel.updateTimestamp);
        scheduleDBModel.realmSet$remindTypeJSon(gson.toJson(scheduleViewModel.remindType));
        scheduleDBModel.realmSet$status(scheduleViewModel.status);
        return scheduleDBModel;
    }

    /**
     * Copies by reference: remindType is the same list object as in the response, so changes to
     * one show in the other.
     */
    public ScheduleViewModel convertToViewModel(ScheduleData scheduleData) {
        if (scheduleData == null) {
            throw new IllegalArgumentException("mailAccount can not be null");
        }
        ScheduleViewModel scheduleViewModel = new ScheduleViewModel();
        scheduleViewModel.scheId = scheduleData.schedule.scheId;
        scheduleViewModel.content = scheduleData.schedule.content;
        scheduleViewModel.startTimestamp = scheduleData.schedule.startTimestamp;
        scheduleViewModel.endTimestamp = scheduleData.schedule.endTimestamp;
        scheduleViewModel.createTimestamp = scheduleData.schedule.createTimestamp;
        scheduleViewModel.updateTimestamp = scheduleData.schedule.updateTimestamp;
        scheduleViewModel.remindType = scheduleData.schedule.remindType;
        scheduleViewModel.status = scheduleData.schedule.status;
        return scheduleViewModel;
    }

    /**
     * Unlike convertToDataModel, a stored "null" becomes the one-element list [0] rather than
     * null. Other text is parsed as a JSON integer array, e.g. "[1,3]" gives [1, 3].
     */
    public ScheduleViewModel convertToViewModel(ScheduleDBModel scheduleDBModel) {
        if (scheduleDBModel == null) {
            throw new IllegalArgumentException("scheduleDBModel can not be null");
        }
        Gson gson = new Gson();
        ScheduleViewModel scheduleViewModel = new ScheduleViewModel();
        List<Integer> remindType = new ArrayList<>();
        scheduleViewModel.scheId = scheduleDBModel.realmGet$scheId();
        scheduleViewModel.content = scheduleDBModel.realmGet$content();
        scheduleViewModel.createTimestamp = scheduleDBModel.realmGet$createTimestamp();
        scheduleViewModel.startTimestamp = scheduleDBModel.realmGet$startTimestamp();
        scheduleViewModel.endTimestamp = scheduleDBModel.realmGet$endTimestamp();
        scheduleViewModel.updateTimestamp = scheduleDBModel.realmGet$updateTimestamp();
        Type typeIntegerList = new TypeToken<List<Integer>>() {
        }.getType();
        // The call is made on the stored string, so the row must hold some text in remindTypeJSon;
        // the DB conversions here always set it via gson.toJson.
        if (scheduleDBModel.realmGet$remindTypeJSon().equals("null")) {
            remindType.add(0);
        } else {
            remindType = gson.fromJson(scheduleDBModel.realmGet$remindTypeJSon(), typeIntegerList);
        }
        scheduleViewModel.remindType = remindType;
        scheduleViewModel.status = scheduleDBModel.realmGet$status();
        return scheduleViewModel;
    }

    /**
     * An empty list gives an empty list. A null element fails with IllegalArgumentException from
     * convertToDBModel, and no partial list is returned.
     */
    public List<ScheduleDBModel> convertToDBModelList(List<ScheduleViewModel> scheduleViewModelList) {
        if (scheduleViewModelList == null) {
            throw new IllegalArgumentException("scheduleViewModelList can not be null");
        }

        List<ScheduleDBModel> scheduleDBModelList = new ArrayList<>();
        for (ScheduleViewModel scheduleViewModel : scheduleViewModelList) {
            scheduleDBModelList.add(convertToDBModel(scheduleViewModel));
        }

        return scheduleDBModelList;
    }

    /**
     * Each row goes through convertToViewModel, so every "null" reminder value becomes [0]. The
     * output keeps the input order.
     */
    public List<ScheduleViewModel> convertToViewModelList(List<ScheduleDBModel> scheduleList) {
        if (scheduleList == null) {
            throw new IllegalArgumentException("scheduleList can not be null");
        }

        List<ScheduleViewModel> scheduleViewModelList = new ArrayList<>();
        for (ScheduleDBModel scheduleDBModel : scheduleList) {
            scheduleViewModelList.add(convertToViewModel(scheduleDBModel));
        }

        return scheduleViewModelList;
    }
}
