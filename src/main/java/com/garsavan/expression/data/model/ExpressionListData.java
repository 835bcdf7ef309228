/*
 * Holds the reply to the emoji package list request: a state string plus a Data wrapper whose list
 * carries one ExpressionData entry per package, with its counts, package id, cover, name, download
 * flag, date and banner strings.
 */
package com.garsavan.expression.data.model;

import java.io.Serializable;
import java.util.List;

public class ExpressionListData implements Serializable {

    public String state;
    public Data data;

    @Override
    public String toString() {
        // Data has no toString override, so the nested part prints in Object's class-name-and-hash
        // form.
        return "ExpressionListData{" +
                "state='" + state + '\'' +
                ", data=" + data.toString() +
                '}';
    }

    public class Data implements Serializable {
        public List<ExpressionData> list;
    }

    public class ExpressionData implements Serializable {
        public int type;
        public int size;
        public int count;
        public long packageId;
        public String cover;
        public String name;
        public boolean download;
        public long date;
        public String mobileBanner;
        public String chatPanel;
        public String pcBanner;
    }
}
