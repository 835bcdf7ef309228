/*
 * Upgrades an existing Realm schema step by step, from the file's stored version toward the
 * current one. Each if block matches one version, and every block before the last one increments
 * oldVersion, so the blocks run in sequence: a file at version 12 passes through the blocks for
 * 12, 13, 14 and on. The steps add or drop fields, create tables, and fill new columns from old
 * ones with transform. migrate is synchronized and records the target it reached, so a later call
 * for the same target returns at once.
 */
package com.garsavan.cubeware.data.db;

import com.garsavan.cubeware.utils.LogUtil;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CubeDatabaseMigration implements RealmMigration {
    private static final String TAG = CubeDatabaseMigration.class.getSimpleName();

    /**
     * -1 means no migration has finished in this instance; it can never equal a real schema
     * version.
     */
    private volatile long mNewVersion = -1;

    @Override
    public synchronized void migrate(DynamicRealm dynamicRealm, long oldVersion, long newVersion) {
        // Once one call has reached newVersion, later calls for the same target skip every step,
        // because adding a field that already exists makes Realm throw.
        if (mNewVersion == newVersion) {
            LogUtil.i(TAG, "其他线程已经将数据库迁移完毕 无需再次迁移");
            return;
        }
        RealmSchema schema = dynamicRealm.getSchema();
        LogUtil.i("oldVersion：" + oldVersion + "， newVersion：" + newVersion);

        // Nothing runs when the file is already at the target version.
        if (oldVersion < newVersion) {
            //1. 将CubeGroupMember表里的userFace和role字段删除
            if (oldVersion == 1) {
                RealmObjectSchema cubeGroupMember = schema.get("CubeGroupMember");
                // Dropping these columns discards their data; nothing copies it elsewhere first.
                cubeGroupMember.removeField("userFace");
                cubeGroupMember.removeField("role");
                oldVersion++;
            }

            //2. 修改CubeGroupMember表里的主键复合 新增字段memberId（cubeId + "" + groupCubeId）来作为主键
            if (oldVersion == 2) {
                RealmObjectSchema cubeGroupMember = schema.get("CubeGroupMember");
                // The old key is removed before the new column exists, because the new column
                // starts out unfilled on every row and only becomes the key after the transform.
                cubeGroupMember.removePrimaryKey();
                cubeGroupMember.addField("memberId", String.class).transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        String cubeId = obj.getString("cubeId");
                        String groupCubeId = obj.getString("groupCubeId");
                        // The two ids are joined with no separator; for example cubeId "a1" and
                        // groupCubeId "g9" give "a1g9". The cast to Object selects the generic set
                        // method.
                        obj.set("memberId", (Object) (cubeId + groupCubeId));
                    }
                });
                // The key is added only after the transform has filled every row, so rows need
                // distinct id concatenations.
                cubeGroupMember.addPrimaryKey("memberId");
                oldVersion++;
            }

            //3. 添加CubeUser表的备注名字段；添加CubeRecentSession消息方向
            //及添加密聊会话对应的数据表
            if (oldVersion == 3) {
                RealmObjectSchema cubeUser = schema.get("CubeUser");
                // The new remark name starts as a copy of userName on every existing user.
                cubeUser.addField("userRemarkName", String.class).transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        Object userName = obj.get("userName");
                        obj.set("userRemarkName", userName);
                    }
                });

                // Existing rows get the primitive defaults for these new columns: false for the
                // boolean and 0 for the longs.
                cubeUser.addField("isAnonymous", boolean.class);
                cubeUser.addField("anonymousTimestamp", long.class);
                cubeUser.addField("invalidTimestamp", long.class);

                //最近会话增加消息方向
                RealmObjectSchema cubeRecentSession = schema.get("CubeRecentSession");
                cubeRecentSession.addField("messageDirection", int.class);

                //for secretSession
                RealmObjectSchema cubeRecentSecretChat = schema.create("CubeRecentSecretSession");
                cubeRecentSecretChat.addField("sessionId", String.class, FieldAttribute.PRIMARY_KEY);
                cubeRecentSecretChat.addField("sessionType", int.class);
                cubeRecentSecretChat.addField("timestamp", long.class);
                cubeRecentSecretChat.addField("messageDirection", int.class);
                cubeRecentSecretChat.addField("isTop", boolean.class);
                oldVersion++;
            }
            //4. 添加消息的操作字段
            if(oldVersion == 4) {
                RealmObjectSchema cubeMessage = schema.get("CubeMessage");
                cubeMessage.addField("operate", String.class);
                oldVersion++;
            }
            //5. 无表结构变化
            if (oldVersion == 5) {
                oldVersion++;
            }
            //6. 添加消息名片能力的字段
            if (oldVersion == 6){
                RealmObjectSchema cubeMessage = schema.get("CubeMessage");
                cubeMessage.addField("cardTitle", String.class);
                cubeMessage.addField("cardIcon", String.class);
                cubeMessage.addField("cardContentName", String.class);
                cubeMessage.addField("cardContentIcon", String.class);
                cubeMessage.addField("cardContentUrl", String.class);
                oldVersion++;
            }
            //7. 添加最近会话增加消息内容字段
            if (oldVersion == 7){
                RealmObjectSchema cubeRecent = schema.get("CubeRecentSession");
                cubeRecent.addField("content", String.class);
                oldVersion++;
            }
            //8. 添加最近会话增加未读消息数的字段
            if (oldVersion == 8){
                RealmObjectSchema cubeRecent = schema.get("CubeRecentSession");
                cubeRecent.addField("unRead", int.class);
                oldVersion++;
            }
            //9. 添加群被删除字段
            if (oldVersion == 9){
                RealmObjectSchema cubeGroup = schema.get("CubeGroup");
                cubeGroup.addField("delGroup", int.class);
                oldVersion++;
            }
            //10.增加是否仍在群中的字段
            if (oldVersion == 10){
                RealmObjectSchema cubeGroup = schema.get("CubeGroup");
                // Every existing group is marked as still joined; without the transform, the new
                // boolean column would read false.
                cubeGroup.addField("isInGroup", boolean.class).transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.setBoolean("isInGroup", true);//将群成员所在字段设置为true
                    }
                });
                oldVersion++;
            }
            //11.添加表情包
            if (oldVersion == 11){
                //单个表情
                RealmObjectSchema cubeEmojiSingle = schema.create("CubeEmojiSingle");
                // key is the primary key, so a single emoji written with an existing key replaces
                // the old row.
                cubeEmojiSingle.addField("key", String.class, FieldAttribute.PRIMARY_KEY);
                cubeEmojiSingle.addField("packageId", String.class);
                cubeEmojiSingle.addField("size", int.class);
                cubeEmojiSingle.addField("name", String.class);
                cubeEmojiSingle.addField("prefixName", int.class);
                cubeEmojiSingle.addField("path", String.class);

                //表情包
                RealmObjectSchema cubeEmojiStructure = schema.create("CubeEmojiStructure");
                cubeEmojiStructure.addField("packageId", String.class, FieldAttribute.PRIMARY_KEY);
                cubeEmojiStructure.addField("packagePath", String.class);
                cubeEmojiStructure.addField("date", long.class);
                cubeEmojiStructure.addField("cover", String.class);
                cubeEmojiStructure.addField("pc_banner", String.class);
                cubeEmojiStructure.addField("size", int.class);
                cubeEmojiStructure.addField("count", int.class);
                cubeEmojiStructure.addField("chatPanel", String.class);
                cubeEmojiStructure.addField("name", String.class);
                cubeEmojiStructure.addField("type", int.class);
                // emojis links each package to CubeEmojiSingle rows, which is why the single-emoji
                // table is created first above.
                cubeEmojiStructure.addRealmListField("emojis", cubeEmojiSingle);

                //消息中增加表情内容字段
                RealmObjectSchema cubeMessage = schema.get("CubeMessage");
                cubeMessage.addField("emojiContent", String.class);
                oldVersion++;
            }
            //12.群成员增加简略头像
            if (oldVersion == 12){
                RealmObjectSchema cubeGroupMember = schema.get("CubeGroupMember");
                cubeGroupMember.addField("smallFace", String.class);//群成员简略头像
                oldVersion++;
            }
            //13.表情增加收藏
            if(oldVersion==13){
                RealmObjectSchema cubeEmojiCollect = schema.create("CubeEmojiCollect");
                cubeEmojiCollect.addField("path", String.class, FieldAttribute.PRIMARY_KEY);
                cubeEmojiCollect.addField("cubeId", String.class);
                RealmObjectSchema cubeEmojiStructure=schema.get("CubeEmojiStructure");
                // Links packages to collected emojis; CubeEmojiCollect is created just above so it
                // can be referenced here.
                cubeEmojiStructure.addRealmListField("collects",cubeEmojiCollect);
                cubeEmojiStructure.addField("category", int.class);
                oldVersion++;
            }
            //14.收藏表情增加更新时间
            if(oldVersion==14){
                RealmObjectSchema cubeEmojiCollect = schema.get("CubeEmojiCollect");
                cubeEmojiCollect.addField("updateTime", long.class);
                oldVersion++;
            }
            if (oldVersion == 15) {
                //name, icon, url收敛
                RealmObjectSchema cubeMessage = schema.get("CubeMessage");
                // Packs the three old card fields into a JSON array holding one object. For
                // example, name "A", icon "i.png" and url "u" become
                // [{"name":"A","icon":"i.png","url":"u"}]. This must run before the removeField
                // calls below, which delete the source values.
                cubeMessage.addField("cardContentJson", String.class).transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject dynamicRealmObject) {
                        JSONObject jsonObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        try {
                            jsonObject.put("name", dynamicRealmObject.getString("cardContentName"));
                            jsonObject.put("icon", dynamicRealmObject.getString("cardContentIcon"));
                            jsonObject.put("url", dynamicRealmObject.getString("cardContentUrl"));
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dynamicRealmObject.set("cardContentJson", (Object) jsonArray.toString());
                    }
                });
                cubeMessage.removeField("cardContentName");
                cubeMessage.removeField("cardContentIcon");
                cubeMessage.removeField("cardContentUrl");

                //新增头部信息存储
                RealmObjectSchema headerMapSchema = schema.create("HeaderMap");
                headerMapSchema.addField("key", String.class, FieldAttribute.PRIMARY_KEY);
                headerMapSchema.addField("value",String.class);
                // customHeaders starts here as a list of HeaderMap rows; the next steps replace it
                // with a string column.
                cubeMessage.addRealmListField("customHeaders", headerMapSchema);

                oldVersion++;
            }
            if (oldVersion == 16) {
                //新增回复消息
                RealmObjectSchema cubeMessage = schema.get("CubeMessage");
                cubeMessage.addField("replyContentJson", String.class);
                oldVersion++;
            }
            if (oldVersion == 17) {
                //自定义头部改为json字符串存储
                RealmObjectSchema cubeMessage = schema.get("CubeMessage");
                // The list field is removed before the string field is added because a field name
                // can exist only once. Old headers are not converted, so the new column is null on
                // every existing row.
                cubeMessage.removeField("customHeaders");//先删除原有的列表字段
                cubeMessage.addField("customHeaders",String.class);//String类型存储json串
            }
            // The target is recorded only inside the oldVersion < newVersion branch, so a call
            // with nothing to do leaves the marker unchanged.
            mNewVersion = newVersion;
        }
    }

    @Override
    public boolean equals(Object object) {
        // Any two instances are equal, so objects compared by their migration treat separate
        // instances as the same.
        return object instanceof CubeDatabaseMigration;
    }

    @Override
    public int hashCode() {
        // The hash comes from the class, so it agrees with equals for every instance.
        return CubeDatabaseMigration.class.hashCode();
    }
}
