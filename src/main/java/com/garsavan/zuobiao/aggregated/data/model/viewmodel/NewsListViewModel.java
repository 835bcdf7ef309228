/*
 * Serializable page of news summaries, as a query for a given page size returns it; nextNewsId is
 * the cursor for the following page.
 */
package com.garsavan.zuobiao.aggregated.data.model.viewmodel;

import java.io.Serializable;
import java.util.List;

public class NewsListViewModel implements Serializable {

    /**
     * The activity stores this after each successful page and sends it back as the next request's
     * starting id, so paging moves forward.
     */
    public long   nextNewsId;

    public List<NewsSummary> newsSummaryList;

    public class NewsSummary implements Serializable {
        public long       newsId;     //新闻Id
        public String     title;      //新闻标题
        /**
         * The activity passes this to DateUtil.isDay and drops entries for which that returns
         * true.
         */
        public long       date;       //新闻发布日期，时间戳
        public List<String> picUrls;     //新闻图片
        public String     source;      //新闻来源
        /**
         * Kept as a number here, while NewsViewModel holds its type as a String.
         */
        public int        style;            //新闻类型样式
        public int        type;       //新闻类型

        @Override
        public String toString() {
            return "NewsSummary{" +
                    "newsId=" + newsId +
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
