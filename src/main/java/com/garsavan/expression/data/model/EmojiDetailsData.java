/*
 * Holds the package details reply as a state string plus a DataBean. The DataBean carries the
 * package name, the mobile banner address and one ListBean per sticker with its thumbnail and full
 * image addresses. Fields are private with getters only, so code reading a reply cannot change it.
 */
package com.garsavan.expression.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /emoji/package/show: a package with its stickers.
 */
public class EmojiDetailsData implements Serializable {

    private String state;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String name;
        private String mobileBanner;
        private List<ListBean> list;

        public String getName() {
            return name;
        }

        public String getMobileBanner() {
            return mobileBanner;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {

            private String thumbUrl;
            private String url;

            public String getThumbUrl() {
                return thumbUrl;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
