/*
 * Turns news response objects into view models by copying fields one to one, and holds no state.
 * convertToViewModel rejects a null list response, copies nextId into nextNewsId and hands the
 * summary list to convertToListViewModel. That method builds one view-model summary per entry, in
 * the same order. convertTViewModel does the same for a single news item.
 */
package com.garsavan.zuobiao.aggregated.data.model.mapper;

import com.garsavan.zuobiao.aggregated.data.model.reponse.NewsData;
import com.garsavan.zuobiao.aggregated.data.model.reponse.NewsListData;
import com.garsavan.zuobiao.aggregated.data.model.viewmodel.NewsListViewModel;
import com.garsavan.zuobiao.aggregated.data.model.viewmodel.NewsViewModel;

import java.util.ArrayList;
import java.util.List;

public class NewsMapper {
    /**
     * 转换为值对象
     */
    public NewsListViewModel convertToViewModel(NewsListData newsListData) {
        // A null response is a caller error and throws, whereas a null list inside it only gives
        // an empty summary list.
        if (newsListData == null) {
            throw new IllegalArgumentException("NewsListData can not be null");
        }
        NewsListViewModel newsListViewModel = new NewsListViewModel();
        newsListViewModel.nextNewsId = newsListData.nextId;
        newsListViewModel.newsSummaryList = convertToListViewModel(newsListData.list);
        return newsListViewModel;
    }

    /**
     * Returns a new mutable list that is never null; a null or empty input gives it back empty, so
     * callers need no null check.
     */
    public List<NewsListViewModel.NewsSummary> convertToListViewModel(List<NewsListData.NewsSummary> newsSummaryList) {
        List<NewsListViewModel.NewsSummary> summaryList = new ArrayList<>();
        if (newsSummaryList == null || newsSummaryList.isEmpty()) {
            return summaryList;
        }
        for (NewsListData.NewsSummary newsSummary : newsSummaryList) {
            // NewsSummary is an inner class of NewsListViewModel, so each entry needs an enclosing
            // instance; a throwaway one is made here rather than using the model being filled.
            NewsListViewModel.NewsSummary newsSummaryViewModel = new NewsListViewModel().new NewsSummary();
            newsSummaryViewModel.newsId = newsSummary.newId;
            newsSummaryViewModel.title = newsSummary.title;
            newsSummaryViewModel.date = newsSummary.date;
            newsSummaryViewModel.picUrls = newsSummary.picUrls;
            newsSummaryViewModel.source = newsSummary.source;
            newsSummaryViewModel.style = newsSummary.style;
            newsSummaryViewModel.type = newsSummary.type;
            summaryList.add(newsSummaryViewModel);
        }
        return summaryList;
    }

    public NewsViewModel convertTViewModel(NewsData newsData) {
        if (newsData == null) {
            throw new IllegalArgumentException("NewsData can not be null");
        }
        NewsViewModel newsViewModel = new NewsViewModel();
        NewsData.News news = newsData.news;
        // A missing news body is not an error: the view model comes back with default values, zero
        // ids and null strings.
        if (news != null) {
            newsViewModel.newsId = news.newId;
            newsViewModel.title = news.title;
            newsViewModel.content = news.content;
            newsViewModel.source = news.source;
            newsViewModel.date = news.date;
            newsViewModel.type = news.type;
        }
        return newsViewModel;
    }
}
