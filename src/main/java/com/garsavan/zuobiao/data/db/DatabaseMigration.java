/*
 * Upgrades a user's Realm schema step by step to DatabaseConfig.DB_VERSION through Realm's
 * RealmMigration callback. migrate walks oldVersion forward one block at a time. Each block runs
 * only when oldVersion equals its number, changes the schema, then increments oldVersion so the
 * next block runs. For example, a file at version 3 passes through blocks 3 to 17 and reaches 18,
 * which matches DB_VERSION. The method is synchronized and records the target it reached, so a
 * repeat call for that target returns at once. equals and hashCode make all instances compare
 * equal.
 */
package com.garsavan.zuobiao.data.db;

import com.garsavan.cubeware.utils.LogUtil;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

/**
 * 数据库迁移
 */
public class DatabaseMigration implements RealmMigration {
    private static final String TAG = DatabaseMigration.class.getSimpleName();

    /**
     * Counter shared by all rows in the version 2 GroupMember transform. It starts at 0 from the
     * constructor, and nothing in this class resets it, so numbers keep rising across migrate
     * calls on the same instance.
     */
    long groupId;

    /**
     * Stays -1 until a migration finishes, so the early return cannot match a real target version
     * on the first call.
     */
    private volatile long mNewVersion = -1;

    public DatabaseMigration() {
        this.groupId = 0;
    }

    @Override
    public synchronized void migrate(DynamicRealm configuredRealm, long oldVersion, long newVersion) {
        // If the schema blocks ran again after another call had already finished, they would try
        // to create classes and fields that now exist. Matching the recorded target avoids that.
        if (mNewVersion == newVersion) {
            //有其他线程已经将数据库迁移完毕 无需再次迁移
            LogUtil.i(TAG, "其他线程已经将数据库迁移完毕 无需再次迁移");
            return;
        }

        RealmSchema schema = configuredRealm.getSchema();

        LogUtil.i("oldVersion：" + oldVersion + "， newVersion：" + newVersion);

        // Only upgrades are handled. An equal or lower oldVersion leaves both the schema and
        // mNewVersion untouched.
        if (oldVersion < newVersion) {
            // Version 1 to 2: the area class (three strings) and the industry class (code and
            // name) are created first, because addRealmObjectField needs their schemas to link
            // User to them.
            if (oldVersion == 1) {

                RealmObjectSchema listSchema = schema.create("UserArea")
                        .addField("province", String.class)
                        .addField("city", String.class)
                        .addField("county", String.class);

                RealmObjectSchema stringSchema = schema.create("UserIndustry")
                        .addField("code", int.class)
                        .addField("name", String.class);

                RealmObjectSchema userSchema = schema.get("User");
                userSchema.addField("company", String.class)
                        .addField("job", String.class)
                        .addRealmObjectField("area", listSchema)
                        .addRealmObjectField("industry", stringSchema);

                oldVersion++;
            }

            if (oldVersion == 2) {

                RealmObjectSchema realmSchema = schema.get("GroupMember");
                // id is added, filled for existing rows, then indexed; the transform must come
                // after addField so the column exists. Each row gets its memberId text followed by
                // the counter. For example, memberId 42 on the first row gives "420" and on the
                // next row "421", so one member's rows get distinct ids.
                realmSchema
                        .addField("id", String.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.set("id", String.valueOf(obj.get("memberId")) + String.valueOf(groupId++));
                            }
                        })
                        .addIndex("id");
                // These columns are not filled by any transform, so existing rows start with
                // Realm's defaults: 0 for the numbers and null for the strings.
                realmSchema.addField("groupId", long.class);
                realmSchema.addField("memberCube", String.class);
                realmSchema.addField("groupCube", String.class);
                realmSchema.addField("memberRole", int.class);
                realmSchema.addField("joinGroupTime", long.class);
                realmSchema.addField("updateTimestamp", long.class);

                //=================添加ID以后，删除无用的ID字段===============
                RealmObjectSchema noticeSchema = schema.get("GroupNotice");
                // GroupNotice drops its two id columns and Category drops its users link; the
                // stored values in them are discarded.
                noticeSchema.removeField("groupId");
                noticeSchema.removeField("noticeId");

                RealmObjectSchema userSchema = schema.get("User");
                userSchema.addField("updateTimestamp", long.class);

                RealmObjectSchema categorySchema = schema.get("Category");
                categorySchema.removeField("users");

                RealmObjectSchema contactSchema = schema.get("Contact");
                contactSchema.addField("updateTimestamp", long.class);

                // ApiLog is a new class looked up by an indexed apiKey. For each key it holds a
                // hash string and the times of the last request and the last response.
                RealmObjectSchema requestLogSchema = schema.create("ApiLog");
                requestLogSchema.addField("apiKey", String.class)
                        .addIndex("apiKey");
                requestLogSchema.addField("hashCode", String.class);
                requestLogSchema.addField("lastRequestTimestamp", long.class);
                requestLogSchema.addField("lastResponseTimestamp", long.class);

                oldVersion++;
            }

            if (oldVersion == 3) {
                RealmObjectSchema userSchema = schema.get("User");
                userSchema.addField("groupVerify", int.class);

                oldVersion++;
            }

            //===========================邮件数据库版本版本号增加========================//

            if (oldVersion == 4) {
                //添加邮件账户表
                RealmObjectSchema mailAccountSchema = schema.create("MailAccountDBModel");
                // Version 4 to 5 creates the mail account, message and folder classes. Each gets a
                // PRIMARY_KEY field, which BaseDao's copyToRealmOrUpdate needs in order to replace
                // rows by key.
                mailAccountSchema.addField("accountId", long.class, FieldAttribute.PRIMARY_KEY);

                mailAccountSchema.addField("account", String.class);
                mailAccountSchema.addField("password", String.class);

                // Server settings for the three protocols are kept as string columns, not as
                // linked Realm objects.
                mailAccountSchema.addField("imapJson", String.class);
                mailAccountSchema.addField("pop3Json", String.class);
                mailAccountSchema.addField("smtpJson", String.class);

                mailAccountSchema.addField("status", int.class);

                mailAccountSchema.addField("senderName", String.class);

                mailAccountSchema.addField("createTime", long.class);
                mailAccountSchema.addField("updateTime", long.class);

                mailAccountSchema.addField("isDefault", boolean.class);
                mailAccountSchema.addField("isChecked", boolean.class);


                //添加邮件消息表
                RealmObjectSchema mailMessageSchema = schema.create("MailMessageDBModel");
                mailMessageSchema.addField("mailId", String.class, FieldAttribute.PRIMARY_KEY);

                mailMessageSchema.addField("messageId", String.class);
                mailMessageSchema.addField("mailAccount", String.class);
                mailMessageSchema.addField("uid", long.class);

                mailMessageSchema.addField("sequenceNumber", long.class);
                mailMessageSchema.addField("modSeqValue", long.class);

                mailMessageSchema.addField("sender", String.class);
                // Recipient lists are stored as one string per message, not as Realm lists.
                mailMessageSchema.addField("toList", String.class);
                mailMessageSchema.addField("ccList", String.class);

                mailMessageSchema.addField("bccList", String.class);
                mailMessageSchema.addField("replyToList", String.class);

                mailMessageSchema.addField("subject", String.class);

                mailMessageSchema.addField("htmlContent", String.class);
                mailMessageSchema.addField("textContent", String.class);

                mailMessageSchema.addField("readTime", long.class);
                mailMessageSchema.addField("replyTime", long.class);
                mailMessageSchema.addField("forwardedTime", long.class);

                mailMessageSchema.addField("sentTime", long.class);
                mailMessageSchema.addField("receivedTime", long.class);
                mailMessageSchema.addField("deletedTime", long.class);

                mailMessageSchema.addField("folderName", String.class);
                mailMessageSchema.addField("folderFlags", int.class);
                mailMessageSchema.addField("messageFlags", int.class);

                mailMessageSchema.addField("references", String.class);
                mailMessageSchema.addField("rfc822Data" , byte.class);

                mailMessageSchema.addField("isRead" , boolean.class);

                RealmObjectSchema mailFolderSchema = schema.create("MailFolderDBModel");
                mailFolderSchema.addField("folderId", String.class , FieldAttribute.PRIMARY_KEY);

                mailFolderSchema.addField("mailAccount", String.class);

                mailFolderSchema.addField("folderName", String.class);
                mailFolderSchema.addField("folderFlags", int.class);

                oldVersion++;
            }

            //5
            if (oldVersion == 5) {
                // Version 5 to 6 creates ScheduleDBModel keyed by scheId, with the reminder types
                // held in a single string column.
                RealmObjectSchema mailAttachmentSchema = schema.create("ScheduleDBModel");
                mailAttachmentSchema.addField("scheId",long.class,FieldAttribute.PRIMARY_KEY);
                mailAttachmentSchema.addField("content",String.class);
                mailAttachmentSchema.addField("startTimestamp",long.class);
                mailAttachmentSchema.addField("endTimestamp",long.class);
                mailAttachmentSchema.addField("createTimestamp",long.class);
                mailAttachmentSchema.addField("updateTimestamp",long.class);
                mailAttachmentSchema.addField("remindTypeJSon",String.class);
                mailAttachmentSchema.addField("status",int.class);

                oldVersion++;
            }

            //6 没有对应的迁移
            if (oldVersion == 6){

                // Version 6 has no schema change, but the increment is still needed: without it
                // oldVersion would stay at 6 and every later block would be skipped.
                oldVersion++;
            }

            //7
            if (oldVersion == 7){
                // Version 7 to 8 adds a long attachmentSize to the existing MailAttachmentDBModel
                // class.
                RealmObjectSchema mailAttachmentSchema = schema.get("MailAttachmentDBModel");
                mailAttachmentSchema.addField("attachmentSize" , long.class);

                oldVersion++;
            }

            //8
            if (oldVersion == 8){
                // Version 8 to 9: RealmStringV2 wraps one string so that Contact can hold lists of
                // emails and phones, since addRealmListField takes an object schema. It is created
                // first because the list fields below refer to it by name.
                RealmObjectSchema realmStringSchema = schema.create("RealmStringV2");
                realmStringSchema.addField("realmString" , String.class);

                RealmObjectSchema contactSchema = schema.get("Contact");
                contactSchema.addField("company" , String.class);
                contactSchema.addField("job" , String.class);
                contactSchema.addField("role" , int.class);
                contactSchema.addField("createTimestamp" , long.class);

                // The User schema is looked up by name, so User must already exist in the file for
                // this link to be added.
                contactSchema.addRealmObjectField("user" , schema.get("User"));
                contactSchema.addRealmListField("emails", schema.get("RealmStringV2"));
                contactSchema.addRealmListField("phones", schema.get("RealmStringV2"));

                oldVersion++;
            }

            //9
            if (oldVersion == 9){
                // Version 9 to 10 creates the recently contacted class keyed by email, so there is
                // one row per address.
                RealmObjectSchema mailAttachmentSchema = schema.create("MailRecentlyContactDBModel");
                mailAttachmentSchema.addField("email",String.class, FieldAttribute.PRIMARY_KEY);
                mailAttachmentSchema.addField("nickName",String.class);
                mailAttachmentSchema.addField("recentlySendTime",long.class);

                oldVersion++;
            }

            //10
            if (oldVersion == 10){
                // Version 10 to 11 adds an integer delGroup column to Group.
                RealmObjectSchema groupSchema = schema.get("Group");
                groupSchema.addField("delGroup" , int.class);

                oldVersion++;
            }

            //11
            if (oldVersion == 11){
                // The parseInline column added here is removed again by the version 13 block, so a
                // file migrating from 11 or earlier gains it and loses it in the same run.
                RealmObjectSchema mailAttachmentSchema = schema.get("MailAttachmentDBModel");
                mailAttachmentSchema.addField("parseInline" , boolean.class);

                oldVersion++;
            }
            //12
            if (oldVersion == 12){
                // Version 12 to 13 adds a String popUid to mail messages.
                RealmObjectSchema mailMessageSchema = schema.get("MailMessageDBModel");
                mailMessageSchema.addField("popUid" , String.class);

                oldVersion++;
            }
            //13
            if (oldVersion == 13){
                RealmObjectSchema mailAttachmentSchema = schema.get("MailAttachmentDBModel");
                // Version 13 to 14 replaces parseInline with five string columns for each
                // attachment's MIME header values. removeField expects parseInline to be present
                // in the schema at this point.
                mailAttachmentSchema.removeField("parseInline");
                mailAttachmentSchema.addField("serverExtra" , String.class);
                mailAttachmentSchema.addField("contentType" , String.class);
                mailAttachmentSchema.addField("contentTransferEncoding" , String.class);
                mailAttachmentSchema.addField("contentDisposition" , String.class);
                mailAttachmentSchema.addField("contentId" , String.class);

                oldVersion++;
            }

            //14 没有更改数据库
            if (oldVersion == 14){

                // Version 14 changed no schema; as with version 6, only the increment keeps the
                // chain going.
                oldVersion++;
            }

            //15
            if (oldVersion == 15){
                // Version 15 to 16 adds smallFace to the GroupMember class that was reshaped in
                // version 2.
                RealmObjectSchema groupMemberSchema = schema.get("GroupMember");
                groupMemberSchema.addField("smallFace", String.class);

                oldVersion++;
            }

            //16
            if (oldVersion == 16){
                // Version 16 to 17 creates GroupCardDBModel, keyed by a string groupCardId that is
                // separate from its numeric cardId, userId and groupId columns.
                RealmObjectSchema groupCardSchema = schema.create("GroupCardDBModel");
                groupCardSchema.addField("groupCardId",String.class, FieldAttribute.PRIMARY_KEY);
                groupCardSchema.addField("cardId", long.class);
                groupCardSchema.addField("userId", long.class);
                groupCardSchema.addField("groupId", long.class);

                groupCardSchema.addField("name", String.class);
                groupCardSchema.addField("mobile", String.class);
                groupCardSchema.addField("email", String.class);
                groupCardSchema.addField("job", String.class);
                groupCardSchema.addField("company", String.class);
                groupCardSchema.addField("address", String.class);

                oldVersion++;
            }

            //17
            if (oldVersion == 17){
                // Version 17 to 18 creates three group classes. Tasks are keyed by taskId, with
                // member ids packed into one string. Files are keyed by fileId and carry
                // transfer-state flags. Per-group storage totals are keyed by a string id.
                RealmObjectSchema groupTaskSchema = schema.create("GroupTaskDBModel");
                groupTaskSchema.addField("taskId",String.class, FieldAttribute.PRIMARY_KEY);
                groupTaskSchema.addField("createTime", long.class);
                groupTaskSchema.addField("updateTime", long.class);
                groupTaskSchema.addField("startTime", long.class);
                groupTaskSchema.addField("endTime", long.class);
                groupTaskSchema.addField("groupId", long.class);
                groupTaskSchema.addField("masterId", long.class);
                groupTaskSchema.addField("isStar", int.class);
                groupTaskSchema.addField("permission", int.class);
                groupTaskSchema.addField("desc", String.class);
                groupTaskSchema.addField("taskName", String.class);
                groupTaskSchema.addField("taskMemberIds", String.class);


                RealmObjectSchema groupFileSchema = schema.create("GroupFileDBModel");
                groupFileSchema.addField("fileId", String.class,FieldAttribute.PRIMARY_KEY);
                groupFileSchema.addField("fileKey", String.class);
                groupFileSchema.addField("fileName", String.class);
                groupFileSchema.addField("mimeType", String.class);
                groupFileSchema.addField("path", String.class);

                groupFileSchema.addField("parentId", String.class);
                groupFileSchema.addField("md5", String.class);
                groupFileSchema.addField("url", String.class);
                groupFileSchema.addField("thumbUrl", String.class);

                groupFileSchema.addField("fromCube", String.class);
                groupFileSchema.addField("groupCube", String.class);

                groupFileSchema.addField("uploaderId", long.class);
                groupFileSchema.addField("uploader", String.class);
                groupFileSchema.addField("module", int.class);
                groupFileSchema.addField("downCount", int.class);
                groupFileSchema.addField("postfixNum", int.class);
                groupFileSchema.addField("permission", int.class);
                groupFileSchema.addField("sn", int.class);

                groupFileSchema.addField("fileSize", long.class);
                groupFileSchema.addField("fromId", long.class);
                groupFileSchema.addField("groupId", long.class);
                groupFileSchema.addField("expires", long.class);

                groupFileSchema.addField("createTime", long.class);
                groupFileSchema.addField("updateTime", long.class);
                groupFileSchema.addField("progress", long.class);

                groupFileSchema.addField("isUploadFile", boolean.class);
                groupFileSchema.addField("isPushing", boolean.class);
                groupFileSchema.addField("isDownloading", boolean.class);
                groupFileSchema.addField("isFailed", boolean.class);
                groupFileSchema.addField("isPaused", boolean.class);


                RealmObjectSchema groupFileTotalSchema = schema.create("GroupFileTotalDBModel");
                groupFileTotalSchema.addField("id", String.class,FieldAttribute.PRIMARY_KEY);
                groupFileTotalSchema.addField("groupId", long.class);
                groupFileTotalSchema.addField("spaceSize", long.class);
                groupFileTotalSchema.addField("useSpace", long.class);

                groupFileTotalSchema.addField("maxUpdateTime", long.class);
                groupFileTotalSchema.addField("fileCount", int.class);

                oldVersion++;
            }

            // This is set only after all matching blocks have run, so a call that throws partway
            // leaves mNewVersion unchanged and a later call goes through the blocks again.
            this.mNewVersion = newVersion;
        }
    }

    @Override
    public boolean equals(Object object) {
        // All DatabaseMigration objects compare equal, so RealmConfigurations built with separate
        // instances for the same file also compare equal. Realm rejects opening one file with a
        // configuration it sees as different.
        return object instanceof DatabaseMigration;
    }

    @Override
    public int hashCode() {
        // Returns the class's hash, so equal instances share one hash code and equals stays
        // consistent with hashCode.
        return DatabaseMigration.class.hashCode();
    }
}
