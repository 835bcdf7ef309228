/*
 * Serializable holder for a single news item's detail: id, title, body text, timestamp, source and
 * type.
 */
package com.garsavan.zuobiao.aggregated.data.model.viewmodel;

import java.io.Serializable;

public class NewsViewModel implements Serializable {

    public long   newsId;      //新闻Id
    public String title;      //新闻标题
    public String content;    //新闻文本内容
    public long   date;       //新闻发布日期，时间戳
    public String source;     //新闻来源
    public String type;       //新闻类型

    @Override
    public String toString() {
        // date is a long but is printed inside quotes, the same as the String fields.
        return "NewsViewModel{" +
                "newsId=" + newsId +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", date='" + date + '\'' +
                ", source='" + source + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

}
