package com.garsavan.zuobiao.aggregated.data.model;

import java.io.Serializable;

//"alarms": [{"color": "黄色", "alarm": "雷电"}, {"color": "蓝色", "alarm": "陆地强风"}]
public class Warning implements Serializable{
    public String color;
    public String alarm;
}
