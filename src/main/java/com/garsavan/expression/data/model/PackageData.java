package com.garsavan.expression.data.model;

import java.util.List;

/**
 * The data.json file inside a downloaded sticker package: the package and its stickers, whose
 * files lie beside it under their prefixName.
 */
public class PackageData {

    private String packageId;
    private String name;
    private String cover;
    private String pc_banner;
    private String chatPanel;
    private long date;
    private int size;
    private int count;
    private int type;
    private List<ListBean> list;

    public String getPackageId() {
        return packageId;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getPc_banner() {
        return pc_banner;
    }

    public String getChatPanel() {
        return chatPanel;
    }

    public long getDate() {
        return date;
    }

    public int getSize() {
        return size;
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String key;
        private String name;
        private String prefixName;
        private int size;

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }

        public String getPrefixName() {
            return prefixName;
        }

        public int getSize() {
            return size;
        }
    }
}
