package com.garsavan.expression.data.model;

import java.io.Serializable;

/**
 * Reply of /emoji/package/url: where a package's zip file can be downloaded.
 */
public class ExpressionUrlData implements Serializable {

    public String state;
    public Data data;

    public class Data implements Serializable {
        public String url;
    }
}
