package com.garsavan.expression.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /emoji/url/batch_by_key: the download address of each sticker key asked for.
 */
public class ByKeyUrlListData implements Serializable {

    public String state;
    public Data data;

    public class Data implements Serializable {
        public List<KeyUrl> list;
    }

    public class KeyUrl implements Serializable {
        public String key;
        public String url;
    }
}
