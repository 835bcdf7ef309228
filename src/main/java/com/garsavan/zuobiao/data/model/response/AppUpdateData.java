/*
 * The update-check response is nested three deep: AppUpdateData holds UpdateData, which holds
 * Update. Update has version fields, package sizes, full and fast install locations, an MD5
 * checksum, ignored versions and a changelog. All three classes are static and extend BaseData, so
 * each is Serializable and can be built on its own.
 */
package com.garsavan.zuobiao.data.model.response;

import java.util.List;

/**
 * 应用升级对象
 */
public class AppUpdateData extends BaseData {

    public UpdateData data;

    public static class UpdateData extends BaseData {

        public Update update;

        public static class Update extends BaseData {
            public String updateDate;
            public String mustMaxVersion;
            /**
             * The sizes are plain ints, and the shown code sets no unit or range for them.
             */
            public int fullSize;
            public int faseSize;
            public String fullInstall;
            public String fileMD5;
            public String version;
            public String fastInstall;
            public List<String> ignoreVersions;
            /**
             * A null list prints as "null" in toString.
             */
            public List<String> changelog;
            public String fastMinVersion;


            @Override
            public String toString() {
                return "Update{" +
                        "updateDate='" + updateDate + '\'' +
                        ", mustMaxVersion='" + mustMaxVersion + '\'' +
                        ", fullSize=" + fullSize +
                        ", faseSize=" + faseSize +
                        ", fullInstall='" + fullInstall + '\'' +
                        ", fileMD5='" + fileMD5 + '\'' +
                        ", version='" + version + '\'' +
                        ", fastInstall='" + fastInstall + '\'' +
                        ", ignoreVersions=" + ignoreVersions +
                        ", changelog=" + changelog +
                        ", fastMinVersion=" + fastMinVersion +
                        '}';
            }
        }
    }
}
