package com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel;

import android.text.TextUtils;

import com.garsavan.cubeware.widgets.indexbar.bean.BaseIndexPinyinBean;
import com.garsavan.zuobiao.data.model.UserIndustry;

import java.io.Serializable;
import java.util.List;

/**
 * 联系人详情实体类
 */
public class ContactDetailViewModel extends BaseIndexPinyinBean implements Serializable {
    public long contactId;//联系人ID
    public long userId;//联系人用户ID
    public String cubeId;//cubeid
    public String qrUrl;//二维码
    public String nickName;//名字
    public int sex;//性别
    public String remark;//备注
    public UserIndustry industry;//行业
    public String smallFace;
    public String face;//头像
    public String largeFace;//大头像
    public String email;//邮箱
    public List<String> emails;//邮箱
    public String phone;//电话号
    public List<String> phones;//电话号
    public String company;//公司
    public String job;//工作
    public long birthday;//生日
    public boolean isFriend;//好友模式
    public boolean isRegistered;//是否被注册
    public String province;//省份
    public String city;//城市
    public String county;//县城
    public String remarkMessage;//备注信息


    @Override
    public String getTarget() {
        // Remark wins over the nickname whenever it is non-empty; a null or empty remark falls
        // back to nickName, which may itself be null. Example: remark "" and nickName "Li" give
        // "Li".
        return TextUtils.isEmpty(remark) ? nickName : remark;
    }
}
