/*
 * Response body for a page of news summaries, carried in the inner NewsSummary list; NewsMapper
 * copies nextId and the list into a list view model but does not copy count.
 */
package com.garsavan.zuobiao.aggregated.data.model.reponse;

import com.garsavan.zuobiao.data.model.response.BaseData;

import java.io.Serializable;
import java.util.List;

/**
 * desc   : 新闻接口返回新闻列表数据
 */
public class NewsListData extends BaseData {
    public int count;        //新闻列表的大小
    /**
     * Copied by NewsMapper into nextNewsId, the label toString also uses.
     */
    public long nextId;
    public List<NewsSummary> list;    //新闻列表

    @Override
    public String toString() {
        return "NewsListData{" +
                "count=" + count +
                ", nextNewsId=" + nextId +
                ", list=" + list +
                "}";
    }

    /**
     * NewsMapper copies all seven fields, renaming newId to newsId; type is an int here but a
     * String in NewsData.News.
     */
    public class NewsSummary implements Serializable {
        public long newId;                  //新闻id
        public String title;                //主题
        public long date;                   //发布日期
        public List<String> picUrls;        //图片列表
        public String source;               //新闻来源
        public int style;                   //图片展示形式
        public int type;                    //类型

        @Override
        public String toString() {
            return "NewsSummary{" +
                    "newsId=" + newId +
                    ", title='" + title + '\'' +
                    ", date=" + date +
                    ", picUrls=" + picUrls +
                    ", source='" + source + '\'' +
                    ", style=" + style +
                    ", type=" + type +
                    '}';
        }
    }
}
