/*
 * Response body for a single news item; the item's fields sit in the inner News object, which
 * NewsMapper.convertTViewModel copies into a view model. The toString output includes the nested
 * item through its own toString.
 */
package com.garsavan.zuobiao.aggregated.data.model.reponse;

import com.garsavan.zuobiao.data.model.response.BaseData;

import java.io.Serializable;

/**
 * desc   : 新闻接口新闻返回数据
 */
public class NewsData extends BaseData {
    public News news;

    @Override
    public String toString() {
        return "NewsData{" +
                "news=" + news +
                "}";
    }

    /**
     * Inner, not static, so a News always belongs to an enclosing NewsData; its toString labels
     * newId as newsId and quotes the numeric date.
     */
    public class News implements Serializable {
        public long newId;                  //新闻id
        public String title;                //主题
        public String content;              //内容
        public long date;                       //发布日期
        public String source;               //新闻来源
        public String type;                 //类型

        @Override
        public String toString() {
            return "News{" +
                    "newsId=" + newId +
                    ", title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", date='" + date + '\'' +
                    ", source='" + source + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }
    }
}
