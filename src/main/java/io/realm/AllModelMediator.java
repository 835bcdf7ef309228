/*
 * Routes each per-model database operation for a fixed set of 25 model classes to the static
 * method of the matching proxy class, under the RealmProxyMediator contract. Each public method
 * first resolves a model class, either passed in directly or read from an object. It then walks
 * one if/else chain that compares that class with each model class and passes its arguments,
 * unchanged, to the proxy of the same name. The class set, the schema map and every chain list the
 * same classes in the same order, and they must stay in step: a model added to only some of them
 * is reported by one method but hits the missing-proxy exception in another. The only state is the
 * static unmodifiable class set, built once when the class loads.
 */
package io.realm;

import com.garsavan.zuobiao.data.model.ApiLog;
import com.garsavan.zuobiao.data.model.Category;
import com.garsavan.zuobiao.data.model.Contact;
import com.garsavan.zuobiao.data.model.Group;
import com.garsavan.zuobiao.data.model.GroupMember;
import com.garsavan.zuobiao.data.model.GroupMemberConfig;
import com.garsavan.zuobiao.data.model.GroupNotice;
import com.garsavan.zuobiao.data.model.RealmLong;
import com.garsavan.zuobiao.data.model.RealmStringV2;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.UserArea;
import com.garsavan.zuobiao.data.model.UserBinding;
import com.garsavan.zuobiao.data.model.UserContact;
import com.garsavan.zuobiao.data.model.UserIndustry;
import com.garsavan.zuobiao.mail.data.model.db.MailAccountDBModel;
import com.garsavan.zuobiao.mail.data.model.db.MailAddressDBModel;
import com.garsavan.zuobiao.mail.data.model.db.MailAttachmentDBModel;
import com.garsavan.zuobiao.mail.data.model.db.MailFolderDBModel;
import com.garsavan.zuobiao.mail.data.model.db.MailMessageDBModel;
import com.garsavan.zuobiao.mail.data.model.db.MailRecentlyContactDBModel;
import com.garsavan.zuobiao.schedule.data.model.db.ScheduleDBModel;
import com.garsavan.zuobiao.ui.chat.group.card.data.model.viewmodel.GroupCardDBModel;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.db.GroupFileDBModel;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.db.GroupFileTotalDBModel;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.db.GroupTaskDBModel;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Declares the class as a Realm module. It has no instance fields, so one instance can serve any
 * number of calls, and every method depends only on its arguments and the static class set.
 */
@RealmModule
class AllModelMediator extends RealmProxyMediator {

    /**
     * The fixed set of model classes this mediator handles, built once in the static block and
     * returned by getModelClasses. Because it is an unmodifiable view, a caller that tries to add
     * or remove a class gets an UnsupportedOperationException and cannot change what the mediator
     * reports.
     */
    private static final Set<Class<? extends RealmModel>> modelClasses;
    static {
        // A HashSet keeps no insertion order, so code that reads getModelClasses must not rely on
        // the order of the add calls below. A class added twice would be stored once, so the set
        // size would stay at 25.
        Set<Class<? extends RealmModel>> set = new HashSet<Class<? extends RealmModel>>();
        // Only membership here decides what getModelClasses reports. A model that appears in the
        // branch chains but is not added here would be missing from that set even though every
        // dispatch method could route it.
        set.add(MailAccountDBModel.class);
        set.add(MailAddressDBModel.class);
        set.add(UserBinding.class);
        set.add(MailAttachmentDBModel.class);
        set.add(RealmStringV2.class);
        set.add(MailFolderDBModel.class);
        set.add(GroupNotice.class);
        set.add(GroupMemberConfig.class);
        set.add(GroupCardDBModel.class);
        set.add(ApiLog.class);
        set.add(Contact.class);
        set.add(UserArea.class);
        set.add(GroupFileTotalDBModel.class);
        set.add(UserContact.class);
        set.add(MailRecentlyContactDBModel.class);
        set.add(GroupMember.class);
        set.add(MailMessageDBModel.class);
        set.add(GroupTaskDBModel.class);
        set.add(ScheduleDBModel.class);
        set.add(User.class);
        set.add(RealmLong.class);
        set.add(GroupFileDBModel.class);
        set.add(Category.class);
        set.add(Group.class);
        set.add(UserIndustry.class);
        // The set is wrapped only after all 25 adds, so the mutable set never leaves the static
        // block and the published view cannot change afterwards.
        modelClasses = Collections.unmodifiableSet(set);
    }

    /**
     * Builds a fresh HashMap on each call that pairs every model class with the schema description
     * its proxy supplies. A caller may therefore change the returned map without affecting later
     * results. Each call also asks all 25 proxies again rather than reusing an earlier map.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // The keys must match the entries in modelClasses. A class that is in the set but missing
        // from this map would get null from a lookup in the returned map.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> map = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>();
        // Each value comes from the proxy of the same model. If a class were paired with another
        // model's proxy here, the schema returned for that class would describe the wrong table.
        map.put(MailAccountDBModel.class, MailAccountDBModelRealmProxy.getExpectedObjectSchemaInfo());
        map.put(MailAddressDBModel.class, MailAddressDBModelRealmProxy.getExpectedObjectSchemaInfo());
        map.put(UserBinding.class, UserBindingRealmProxy.getExpectedObjectSchemaInfo());
        map.put(MailAttachmentDBModel.class, MailAttachmentDBModelRealmProxy.getExpectedObjectSchemaInfo());
        map.put(RealmStringV2.class, RealmStringV2RealmProxy.getExpectedObjectSchemaInfo());
        map.put(MailFolderDBModel.class, MailFolderDBModelRealmProxy.getExpectedObjectSchemaInfo());
        map.put(GroupNotice.class, GroupNoticeRealmProxy.getExpectedObjectSchemaInfo());
        map.put(GroupMemberConfig.class, GroupMemberConfigRealmProxy.getExpectedObjectSchemaInfo());
        map.put(GroupCardDBModel.class, GroupCardDBModelRealmProxy.getExpectedObjectSchemaInfo());
        map.put(ApiLog.class, ApiLogRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Contact.class, ContactRealmProxy.getExpectedObjectSchemaInfo());
        map.put(UserArea.class, UserAreaRealmProxy.getExpectedObjectSchemaInfo());
        map.put(GroupFileTotalDBModel.class, GroupFileTotalDBModelRealmProxy.getExpectedObjectSchemaInfo());
        map.put(UserContact.class, UserContactRealmProxy.getExpectedObjectSchemaInfo());
        map.put(MailRecentlyContactDBModel.class, MailRecentlyContactDBModelRealmProxy.getExpectedObjectSchemaInfo());
        map.put(GroupMember.class, GroupMemberRealmProxy.getExpectedObjectSchemaInfo());
        map.put(MailMessageDBModel.class, MailMessageDBModelRealmProxy.getExpectedObjectSchemaInfo());
        map.put(GroupTaskDBModel.class, GroupTaskDBModelRealmProxy.getExpectedObjectSchemaInfo());
        map.put(ScheduleDBModel.class, ScheduleDBModelRealmProxy.getExpectedObjectSchemaInfo());
        map.put(User.class, UserRealmProxy.getExpectedObjectSchemaInfo());
        map.put(RealmLong.class, RealmLongRealmProxy.getExpectedObjectSchemaInfo());
        map.put(GroupFileDBModel.class, GroupFileDBModelRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Category.class, CategoryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Group.class, GroupRealmProxy.getExpectedObjectSchemaInfo());
        map.put(UserIndustry.class, UserIndustryRealmProxy.getExpectedObjectSchemaInfo());
        return map;
    }

    /**
     * Passes the SharedRealm and the allowExtraColumns flag unchanged to the proxy's validateTable
     * and returns the ColumnInfo that proxy produces. The mediator keeps no copy of the result, so
     * each call runs the proxy's validation again. What is tolerated beyond the model's own
     * columns is decided entirely by the proxy.
     */
    @Override
    public ColumnInfo validateTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm, boolean allowExtraColumns) {
        // The base class's check on clazz runs before the chain. If it throws, no proxy method is
        // reached.
        checkClass(clazz);

        // Matching uses equals on the exact Class object, so a subclass of a model, including its
        // proxy class, does not match. For example, passing UserRealmProxy.class would match no
        // branch, while User.class selects the UserRealmProxy call.
        if (clazz.equals(MailAccountDBModel.class)) {
            // The proxy's result is returned as is. The mediator neither wraps it nor checks it
            // against the other tables.
            return MailAccountDBModelRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(MailAddressDBModel.class)) {
            return MailAddressDBModelRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(UserBinding.class)) {
            return UserBindingRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(MailAttachmentDBModel.class)) {
            return MailAttachmentDBModelRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RealmStringV2.class)) {
            return RealmStringV2RealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(MailFolderDBModel.class)) {
            return MailFolderDBModelRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(GroupNotice.class)) {
            return GroupNoticeRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(GroupMemberConfig.class)) {
            return GroupMemberConfigRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(GroupCardDBModel.class)) {
            return GroupCardDBModelRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(ApiLog.class)) {
            return ApiLogRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Contact.class)) {
            return ContactRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(UserArea.class)) {
            return UserAreaRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(GroupFileTotalDBModel.class)) {
            return GroupFileTotalDBModelRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(UserContact.class)) {
            return UserContactRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(MailRecentlyContactDBModel.class)) {
            return MailRecentlyContactDBModelRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(GroupMember.class)) {
            return GroupMemberRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(MailMessageDBModel.class)) {
            return MailMessageDBModelRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(GroupTaskDBModel.class)) {
            return GroupTaskDBModelRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(ScheduleDBModel.class)) {
            return ScheduleDBModelRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(User.class)) {
            return UserRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RealmLong.class)) {
            return RealmLongRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(GroupFileDBModel.class)) {
            return GroupFileDBModelRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Category.class)) {
            return CategoryRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Group.class)) {
            return GroupRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(UserIndustry.class)) {
            return UserIndustryRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else {
            // Reached only for a class that appears in no branch. The exception is built by the
            // base mediator and thrown here, so this method never returns null for an unlisted
            // class.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the table name for clazz by calling the proxy's static, argument-free getTableName.
     * It follows the same checkClass-then-chain order as validateTable and uses no mediator state.
     */
    @Override
    public String getTableName(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(MailAccountDBModel.class)) {
            // Each branch returns at once, so at most one proxy is asked for a name per call.
            return MailAccountDBModelRealmProxy.getTableName();
        } else if (clazz.equals(MailAddressDBModel.class)) {
            return MailAddressDBModelRealmProxy.getTableName();
        } else if (clazz.equals(UserBinding.class)) {
            return UserBindingRealmProxy.getTableName();
        } else if (clazz.equals(MailAttachmentDBModel.class)) {
            return MailAttachmentDBModelRealmProxy.getTableName();
        } else if (clazz.equals(RealmStringV2.class)) {
            return RealmStringV2RealmProxy.getTableName();
        } else if (clazz.equals(MailFolderDBModel.class)) {
            return MailFolderDBModelRealmProxy.getTableName();
        } else if (clazz.equals(GroupNotice.class)) {
            return GroupNoticeRealmProxy.getTableName();
        } else if (clazz.equals(GroupMemberConfig.class)) {
            return GroupMemberConfigRealmProxy.getTableName();
        } else if (clazz.equals(GroupCardDBModel.class)) {
            return GroupCardDBModelRealmProxy.getTableName();
        } else if (clazz.equals(ApiLog.class)) {
            return ApiLogRealmProxy.getTableName();
        } else if (clazz.equals(Contact.class)) {
            return ContactRealmProxy.getTableName();
        } else if (clazz.equals(UserArea.class)) {
            return UserAreaRealmProxy.getTableName();
        } else if (clazz.equals(GroupFileTotalDBModel.class)) {
            return GroupFileTotalDBModelRealmProxy.getTableName();
        } else if (clazz.equals(UserContact.class)) {
            return UserContactRealmProxy.getTableName();
        } else if (clazz.equals(MailRecentlyContactDBModel.class)) {
            return MailRecentlyContactDBModelRealmProxy.getTableName();
        } else if (clazz.equals(GroupMember.class)) {
            return GroupMemberRealmProxy.getTableName();
        } else if (clazz.equals(MailMessageDBModel.class)) {
            return MailMessageDBModelRealmProxy.getTableName();
        } else if (clazz.equals(GroupTaskDBModel.class)) {
            return GroupTaskDBModelRealmProxy.getTableName();
        } else if (clazz.equals(ScheduleDBModel.class)) {
            return ScheduleDBModelRealmProxy.getTableName();
        } else if (clazz.equals(User.class)) {
            return UserRealmProxy.getTableName();
        } else if (clazz.equals(RealmLong.class)) {
            return RealmLongRealmProxy.getTableName();
        } else if (clazz.equals(GroupFileDBModel.class)) {
            return GroupFileDBModelRealmProxy.getTableName();
        } else if (clazz.equals(Category.class)) {
            return CategoryRealmProxy.getTableName();
        } else if (clazz.equals(Group.class)) {
            return GroupRealmProxy.getTableName();
        } else if (clazz.equals(UserIndustry.class)) {
            return UserIndustryRealmProxy.getTableName();
        } else {
            // Because unlisted classes throw, a caller can treat any name returned here as
            // belonging to one of the listed model classes.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates a proxy object of clazz bound to the given realm, row and column info. These values
     * are not constructor arguments: they are placed in the object context before the proxy's
     * no-argument constructor runs and removed afterwards, so set must come first and clear last.
     * Because baseRealm is cast to BaseRealm, any other type fails with a ClassCastException
     * before a proxy is built.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // Keeping the context in a local means the finally block clears the same instance that set
        // fills.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // set runs before both checkClass and the class chain. If either throws, the finally
            // block still clears a context that this call has filled. acceptDefaultValue and
            // excludeFields are handed over the same way, not through the constructor.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // Here the class check comes after the context is filled, which is the opposite order
            // from validateTable and getTableName. The try/finally makes up for this: a rejected
            // class still leads to clear.
            checkClass(clazz);

            // clazz.cast checks the new proxy against the requested type at run time. Since each
            // proxy is built for the class that was just matched, the cast returns it typed as E.
            if (clazz.equals(MailAccountDBModel.class)) {
                // A new proxy is created on every call. Two calls for the same row give two
                // distinct objects.
                return clazz.cast(new MailAccountDBModelRealmProxy());
            } else if (clazz.equals(MailAddressDBModel.class)) {
                return clazz.cast(new MailAddressDBModelRealmProxy());
            } else if (clazz.equals(UserBinding.class)) {
                return clazz.cast(new UserBindingRealmProxy());
            } else if (clazz.equals(MailAttachmentDBModel.class)) {
                return clazz.cast(new MailAttachmentDBModelRealmProxy());
            } else if (clazz.equals(RealmStringV2.class)) {
                return clazz.cast(new RealmStringV2RealmProxy());
            } else if (clazz.equals(MailFolderDBModel.class)) {
                return clazz.cast(new MailFolderDBModelRealmProxy());
            } else if (clazz.equals(GroupNotice.class)) {
                return clazz.cast(new GroupNoticeRealmProxy());
            } else if (clazz.equals(GroupMemberConfig.class)) {
                return clazz.cast(new GroupMemberConfigRealmProxy());
            } else if (clazz.equals(GroupCardDBModel.class)) {
                return clazz.cast(new GroupCardDBModelRealmProxy());
            } else if (clazz.equals(ApiLog.class)) {
                return clazz.cast(new ApiLogRealmProxy());
            } else if (clazz.equals(Contact.class)) {
                return clazz.cast(new ContactRealmProxy());
            } else if (clazz.equals(UserArea.class)) {
                return clazz.cast(new UserAreaRealmProxy());
            } else if (clazz.equals(GroupFileTotalDBModel.class)) {
                return clazz.cast(new GroupFileTotalDBModelRealmProxy());
            } else if (clazz.equals(UserContact.class)) {
                return clazz.cast(new UserContactRealmProxy());
            } else if (clazz.equals(MailRecentlyContactDBModel.class)) {
                return clazz.cast(new MailRecentlyContactDBModelRealmProxy());
            } else if (clazz.equals(GroupMember.class)) {
                return clazz.cast(new GroupMemberRealmProxy());
            } else if (clazz.equals(MailMessageDBModel.class)) {
                return clazz.cast(new MailMessageDBModelRealmProxy());
            } else if (clazz.equals(GroupTaskDBModel.class)) {
                return clazz.cast(new GroupTaskDBModelRealmProxy());
            } else if (clazz.equals(ScheduleDBModel.class)) {
                return clazz.cast(new ScheduleDBModelRealmProxy());
            } else if (clazz.equals(User.class)) {
                return clazz.cast(new UserRealmProxy());
            } else if (clazz.equals(RealmLong.class)) {
                return clazz.cast(new RealmLongRealmProxy());
            } else if (clazz.equals(GroupFileDBModel.class)) {
                return clazz.cast(new GroupFileDBModelRealmProxy());
            } else if (clazz.equals(Category.class)) {
                return clazz.cast(new CategoryRealmProxy());
            } else if (clazz.equals(Group.class)) {
                return clazz.cast(new GroupRealmProxy());
            } else if (clazz.equals(UserIndustry.class)) {
                return clazz.cast(new UserIndustryRealmProxy());
            } else {
                // Thrown inside the try, so the context filled above is cleared before the
                // exception leaves the method.
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Clearing in finally ensures the realm, row, column info and flags given for this
            // object are not left in the context for a later creation, whether construction
            // succeeded or threw.
            objectContext.clear();
        }
    }

    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        // The same unmodifiable set is returned on every call, without copying, so all callers
        // share one instance.
        return modelClasses;
    }

    /**
     * Resolves the model class from obj and passes obj, the update flag and the cache to the
     * matching proxy's copyOrUpdate, then returns the result cast to E. No checkClass call comes
     * before the chain here. An object whose resolved class is unlisted goes straight to the
     * missing-proxy exception.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (obj instanceof RealmObjectProxy) ? (Class<E>) obj.getClass().getSuperclass() : (Class<E>) obj.getClass();

        // For example, an object that is a UserRealmProxy resolves to its superclass User and is
        // routed to UserRealmProxy.copyOrUpdate. A plain new User() is not a RealmObjectProxy,
        // resolves to User directly and reaches the same branch.
        if (clazz.equals(MailAccountDBModel.class)) {
            // The cache is passed on unchanged, so the proxy works on the caller's own map and any
            // entries it adds remain visible to the caller afterwards.
            return clazz.cast(MailAccountDBModelRealmProxy.copyOrUpdate(realm, (MailAccountDBModel) obj, update, cache));
        } else if (clazz.equals(MailAddressDBModel.class)) {
            return clazz.cast(MailAddressDBModelRealmProxy.copyOrUpdate(realm, (MailAddressDBModel) obj, update, cache));
        } else if (clazz.equals(UserBinding.class)) {
            return clazz.cast(UserBindingRealmProxy.copyOrUpdate(realm, (UserBinding) obj, update, cache));
        } else if (clazz.equals(MailAttachmentDBModel.class)) {
            return clazz.cast(MailAttachmentDBModelRealmProxy.copyOrUpdate(realm, (MailAttachmentDBModel) obj, update, cache));
        } else if (clazz.equals(RealmStringV2.class)) {
            return clazz.cast(RealmStringV2RealmProxy.copyOrUpdate(realm, (RealmStringV2) obj, update, cache));
        } else if (clazz.equals(MailFolderDBModel.class)) {
            return clazz.cast(MailFolderDBModelRealmProxy.copyOrUpdate(realm, (MailFolderDBModel) obj, update, cache));
        } else if (clazz.equals(GroupNotice.class)) {
            return clazz.cast(GroupNoticeRealmProxy.copyOrUpdate(realm, (GroupNotice) obj, update, cache));
        } else if (clazz.equals(GroupMemberConfig.class)) {
            return clazz.cast(GroupMemberConfigRealmProxy.copyOrUpdate(realm, (GroupMemberConfig) obj, update, cache));
        } else if (clazz.equals(GroupCardDBModel.class)) {
            return clazz.cast(GroupCardDBModelRealmProxy.copyOrUpdate(realm, (GroupCardDBModel) obj, update, cache));
        } else if (clazz.equals(ApiLog.class)) {
            return clazz.cast(ApiLogRealmProxy.copyOrUpdate(realm, (ApiLog) obj, update, cache));
        } else if (clazz.equals(Contact.class)) {
            return clazz.cast(ContactRealmProxy.copyOrUpdate(realm, (Contact) obj, update, cache));
        } else if (clazz.equals(UserArea.class)) {
            return clazz.cast(UserAreaRealmProxy.copyOrUpdate(realm, (UserArea) obj, update, cache));
        } else if (clazz.equals(GroupFileTotalDBModel.class)) {
            return clazz.cast(GroupFileTotalDBModelRealmProxy.copyOrUpdate(realm, (GroupFileTotalDBModel) obj, update, cache));
        } else if (clazz.equals(UserContact.class)) {
            return clazz.cast(UserContactRealmProxy.copyOrUpdate(realm, (UserContact) obj, update, cache));
        } else if (clazz.equals(MailRecentlyContactDBModel.class)) {
            return clazz.cast(MailRecentlyContactDBModelRealmProxy.copyOrUpdate(realm, (MailRecentlyContactDBModel) obj, update, cache));
        } else if (clazz.equals(GroupMember.class)) {
            return clazz.cast(GroupMemberRealmProxy.copyOrUpdate(realm, (GroupMember) obj, update, cache));
        } else if (clazz.equals(MailMessageDBModel.class)) {
            return clazz.cast(MailMessageDBModelRealmProxy.copyOrUpdate(realm, (MailMessageDBModel) obj, update, cache));
        } else if (clazz.equals(GroupTaskDBModel.class)) {
            return clazz.cast(GroupTaskDBModelRealmProxy.copyOrUpdate(realm, (GroupTaskDBModel) obj, update, cache));
        } else if (clazz.equals(ScheduleDBModel.class)) {
            return clazz.cast(ScheduleDBModelRealmProxy.copyOrUpdate(realm, (ScheduleDBModel) obj, update, cache));
        } else if (clazz.equals(User.class)) {
            return clazz.cast(UserRealmProxy.copyOrUpdate(realm, (User) obj, update, cache));
        } else if (clazz.equals(RealmLong.class)) {
            return clazz.cast(RealmLongRealmProxy.copyOrUpdate(realm, (RealmLong) obj, update, cache));
        } else if (clazz.equals(GroupFileDBModel.class)) {
            return clazz.cast(GroupFileDBModelRealmProxy.copyOrUpdate(realm, (GroupFileDBModel) obj, update, cache));
        } else if (clazz.equals(Category.class)) {
            return clazz.cast(CategoryRealmProxy.copyOrUpdate(realm, (Category) obj, update, cache));
        } else if (clazz.equals(Group.class)) {
            return clazz.cast(GroupRealmProxy.copyOrUpdate(realm, (Group) obj, update, cache));
        } else if (clazz.equals(UserIndustry.class)) {
            return clazz.cast(UserIndustryRealmProxy.copyOrUpdate(realm, (UserIndustry) obj, update, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Writes one object through the matching proxy's insert and returns nothing. The class is
     * resolved from the object as in copyOrUpdate, so a proxy instance and a plain model instance
     * of the same type take the same branch. The caller supplies the cache, which maps objects to
     * Long values, so several insert calls can share one map.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy)
                ? (Class<RealmModel>) object.getClass().getSuperclass()
                : (Class<RealmModel>) object.getClass();

        // The cast in each branch cannot fail. A branch is taken only when the resolved class
        // equals that model, and the resolved class is either the object's own class or its direct
        // superclass.
        if (clazz.equals(MailAccountDBModel.class)) {
            MailAccountDBModelRealmProxy.insert(realm, (MailAccountDBModel) object, cache);
        } else if (clazz.equals(MailAddressDBModel.class)) {
            MailAddressDBModelRealmProxy.insert(realm, (MailAddressDBModel) object, cache);
        } else if (clazz.equals(UserBinding.class)) {
            UserBindingRealmProxy.insert(realm, (UserBinding) object, cache);
        } else if (clazz.equals(MailAttachmentDBModel.class)) {
            MailAttachmentDBModelRealmProxy.insert(realm, (MailAttachmentDBModel) object, cache);
        } else if (clazz.equals(RealmStringV2.class)) {
            RealmStringV2RealmProxy.insert(realm, (RealmStringV2) object, cache);
        } else if (clazz.equals(MailFolderDBModel.class)) {
            MailFolderDBModelRealmProxy.insert(realm, (MailFolderDBModel) object, cache);
        } else if (clazz.equals(GroupNotice.class)) {
            GroupNoticeRealmProxy.insert(realm, (GroupNotice) object, cache);
        } else if (clazz.equals(GroupMemberConfig.class)) {
            GroupMemberConfigRealmProxy.insert(realm, (GroupMemberConfig) object, cache);
        } else if (clazz.equals(GroupCardDBModel.class)) {
            GroupCardDBModelRealmProxy.insert(realm, (GroupCardDBModel) object, cache);
        } else if (clazz.equals(ApiLog.class)) {
            ApiLogRealmProxy.insert(realm, (ApiLog) object, cache);
        } else if (clazz.equals(Contact.class)) {
            ContactRealmProxy.insert(realm, (Contact) object, cache);
        } else if (clazz.equals(UserArea.class)) {
            UserAreaRealmProxy.insert(realm, (UserArea) object, cache);
        } else if (clazz.equals(GroupFileTotalDBModel.class)) {
            GroupFileTotalDBModelRealmProxy.insert(realm, (GroupFileTotalDBModel) object, cache);
        } else if (clazz.equals(UserContact.class)) {
            UserContactRealmProxy.insert(realm, (UserContact) object, cache);
        } else if (clazz.equals(MailRecentlyContactDBModel.class)) {
            MailRecentlyContactDBModelRealmProxy.insert(realm, (MailRecentlyContactDBModel) object, cache);
        } else if (clazz.equals(GroupMember.class)) {
            GroupMemberRealmProxy.insert(realm, (GroupMember) object, cache);
        } else if (clazz.equals(MailMessageDBModel.class)) {
            MailMessageDBModelRealmProxy.insert(realm, (MailMessageDBModel) object, cache);
        } else if (clazz.equals(GroupTaskDBModel.class)) {
            GroupTaskDBModelRealmProxy.insert(realm, (GroupTaskDBModel) object, cache);
        } else if (clazz.equals(ScheduleDBModel.class)) {
            ScheduleDBModelRealmProxy.insert(realm, (ScheduleDBModel) object, cache);
        } else if (clazz.equals(User.class)) {
            UserRealmProxy.insert(realm, (User) object, cache);
        } else if (clazz.equals(RealmLong.class)) {
            RealmLongRealmProxy.insert(realm, (RealmLong) object, cache);
        } else if (clazz.equals(GroupFileDBModel.class)) {
            GroupFileDBModelRealmProxy.insert(realm, (GroupFileDBModel) object, cache);
        } else if (clazz.equals(Category.class)) {
            CategoryRealmProxy.insert(realm, (Category) object, cache);
        } else if (clazz.equals(Group.class)) {
            GroupRealmProxy.insert(realm, (Group) object, cache);
        } else if (clazz.equals(UserIndustry.class)) {
            UserIndustryRealmProxy.insert(realm, (UserIndustry) object, cache);
        } else {
            // Reached for any object whose resolved class is not one of the listed models, for
            // example a RealmModel implementation outside this set. The exception is thrown before
            // any proxy call, so nothing is written.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Routes like insert, but to each proxy's insertOrUpdate. The collection overload below uses
     * this same per-class call for the first element of a collection.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (obj instanceof RealmObjectProxy) ? (Class<RealmModel>) obj.getClass().getSuperclass() : (Class<RealmModel>) obj.getClass();

        // Branch order does not change which proxy is chosen, because a class can equal at most
        // one entry. It only decides how many comparisons a class costs: Group takes 24 and
        // UserIndustry, the last entry, takes 25.
        if (clazz.equals(MailAccountDBModel.class)) {
            // The cache is passed through as given. Entries the proxy adds stay in the caller's
            // map for later calls that share it.
            MailAccountDBModelRealmProxy.insertOrUpdate(realm, (MailAccountDBModel) obj, cache);
        } else if (clazz.equals(MailAddressDBModel.class)) {
            MailAddressDBModelRealmProxy.insertOrUpdate(realm, (MailAddressDBModel) obj, cache);
        } else if (clazz.equals(UserBinding.class)) {
            UserBindingRealmProxy.insertOrUpdate(realm, (UserBinding) obj, cache);
        } else if (clazz.equals(MailAttachmentDBModel.class)) {
            MailAttachmentDBModelRealmProxy.insertOrUpdate(realm, (MailAttachmentDBModel) obj, cache);
        } else if (clazz.equals(RealmStringV2.class)) {
            RealmStringV2RealmProxy.insertOrUpdate(realm, (RealmStringV2) obj, cache);
        } else if (clazz.equals(MailFolderDBModel.class)) {
            MailFolderDBModelRealmProxy.insertOrUpdate(realm, (MailFolderDBModel) obj, cache);
        } else if (clazz.equals(GroupNotice.class)) {
            GroupNoticeRealmProxy.insertOrUpdate(realm, (GroupNotice) obj, cache);
        } else if (clazz.equals(GroupMemberConfig.class)) {
            GroupMemberConfigRealmProxy.insertOrUpdate(realm, (GroupMemberConfig) obj, cache);
        } else if (clazz.equals(GroupCardDBModel.class)) {
            GroupCardDBModelRealmProxy.insertOrUpdate(realm, (GroupCardDBModel) obj, cache);
        } else if (clazz.equals(ApiLog.class)) {
            ApiLogRealmProxy.insertOrUpdate(realm, (ApiLog) obj, cache);
        } else if (clazz.equals(Contact.class)) {
            ContactRealmProxy.insertOrUpdate(realm, (Contact) obj, cache);
        } else if (clazz.equals(UserArea.class)) {
            UserAreaRealmProxy.insertOrUpdate(realm, (UserArea) obj, cache);
        } else if (clazz.equals(GroupFileTotalDBModel.class)) {
            GroupFileTotalDBModelRealmProxy.insertOrUpdate(realm, (GroupFileTotalDBModel) obj, cache);
        } else if (clazz.equals(UserContact.class)) {
            UserContactRealmProxy.insertOrUpdate(realm, (UserContact) obj, cache);
        } else if (clazz.equals(MailRecentlyContactDBModel.class)) {
            MailRecentlyContactDBModelRealmProxy.insertOrUpdate(realm, (MailRecentlyContactDBModel) obj, cache);
        } else if (clazz.equals(GroupMember.class)) {
            GroupMemberRealmProxy.insertOrUpdate(realm, (GroupMember) obj, cache);
        } else if (clazz.equals(MailMessageDBModel.class)) {
            MailMessageDBModelRealmProxy.insertOrUpdate(realm, (MailMessageDBModel) obj, cache);
        } else if (clazz.equals(GroupTaskDBModel.class)) {
            GroupTaskDBModelRealmProxy.insertOrUpdate(realm, (GroupTaskDBModel) obj, cache);
        } else if (clazz.equals(ScheduleDBModel.class)) {
            ScheduleDBModelRealmProxy.insertOrUpdate(realm, (ScheduleDBModel) obj, cache);
        } else if (clazz.equals(User.class)) {
            UserRealmProxy.insertOrUpdate(realm, (User) obj, cache);
        } else if (clazz.equals(RealmLong.class)) {
            RealmLongRealmProxy.insertOrUpdate(realm, (RealmLong) obj, cache);
        } else if (clazz.equals(GroupFileDBModel.class)) {
            GroupFileDBModelRealmProxy.insertOrUpdate(realm, (GroupFileDBModel) obj, cache);
        } else if (clazz.equals(Category.class)) {
            CategoryRealmProxy.insertOrUpdate(realm, (Category) obj, cache);
        } else if (clazz.equals(Group.class)) {
            GroupRealmProxy.insertOrUpdate(realm, (Group) obj, cache);
        } else if (clazz.equals(UserIndustry.class)) {
            UserIndustryRealmProxy.insertOrUpdate(realm, (UserIndustry) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Writes a whole collection while resolving the class only once, from the first element. That
     * element goes through the single-object proxy call, and the rest of the iterator is then
     * passed to the proxy's iterator overload. The collection is therefore expected to hold a
     * single model class: later elements are passed to the first element's proxy without being
     * checked here. An empty collection writes nothing, and one cache created here serves every
     * element.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        // The same iterator is used for both steps. After the next() below it is already past the
        // first element, so the iterator overload starts at the second element and does not see
        // the first again.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        // Declared outside the if so it stays null for an empty collection, in which case no proxy
        // is called.
        RealmModel object = null;
        // The cache is created here and not supplied by the caller, so separate calls to this
        // overload never share entries. Its initial capacity is taken from the collection size,
        // for example 40 for a list of 40 contacts.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // For an empty collection hasNext is false, nothing is written and the new cache is
        // discarded unused.
        if (iterator.hasNext()){
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy) ? (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();


            // The first element is routed exactly as in the single-object insertOrUpdate above and
            // writes into the same cache that the iterator call receives next.
            if (clazz.equals(MailAccountDBModel.class)) {
                MailAccountDBModelRealmProxy.insertOrUpdate(realm, (MailAccountDBModel) object, cache);
            } else if (clazz.equals(MailAddressDBModel.class)) {
                MailAddressDBModelRealmProxy.insertOrUpdate(realm, (MailAddressDBModel) object, cache);
            } else if (clazz.equals(UserBinding.class)) {
                UserBindingRealmProxy.insertOrUpdate(realm, (UserBinding) object, cache);
            } else if (clazz.equals(MailAttachmentDBModel.class)) {
                MailAttachmentDBModelRealmProxy.insertOrUpdate(realm, (MailAttachmentDBModel) object, cache);
            } else if (clazz.equals(RealmStringV2.class)) {
                RealmStringV2RealmProxy.insertOrUpdate(realm, (RealmStringV2) object, cache);
            } else if (clazz.equals(MailFolderDBModel.class)) {
                MailFolderDBModelRealmProxy.insertOrUpdate(realm, (MailFolderDBModel) object, cache);
            } else if (clazz.equals(GroupNotice.class)) {
                GroupNoticeRealmProxy.insertOrUpdate(realm, (GroupNotice) object, cache);
            } else if (clazz.equals(GroupMemberConfig.class)) {
                GroupMemberConfigRealmProxy.insertOrUpdate(realm, (GroupMemberConfig) object, cache);
            } else if (clazz.equals(GroupCardDBModel.class)) {
                GroupCardDBModelRealmProxy.insertOrUpdate(realm, (GroupCardDBModel) object, cache);
            } else if (clazz.equals(ApiLog.class)) {
                ApiLogRealmProxy.insertOrUpdate(realm, (ApiLog) object, cache);
            } else if (clazz.equals(Contact.class)) {
                ContactRealmProxy.insertOrUpdate(realm, (Contact) object, cache);
            } else if (clazz.equals(UserArea.class)) {
                UserAreaRealmProxy.insertOrUpdate(realm, (UserArea) object, cache);
            } else if (clazz.equals(GroupFileTotalDBModel.class)) {
                GroupFileTotalDBModelRealmProxy.insertOrUpdate(realm, (GroupFileTotalDBModel) object, cache);
            } else if (clazz.equals(UserContact.class)) {
                UserContactRealmProxy.insertOrUpdate(realm, (UserContact) object, cache);
            } else if (clazz.equals(MailRecentlyContactDBModel.class)) {
                MailRecentlyContactDBModelRealmProxy.insertOrUpdate(realm, (MailRecentlyContactDBModel) object, cache);
            } else if (clazz.equals(GroupMember.class)) {
                GroupMemberRealmProxy.insertOrUpdate(realm, (GroupMember) object, cache);
            } else if (clazz.equals(MailMessageDBModel.class)) {
                MailMessageDBModelRealmProxy.insertOrUpdate(realm, (MailMessageDBModel) object, cache);
            } else if (clazz.equals(GroupTaskDBModel.class)) {
                GroupTaskDBModelRealmProxy.insertOrUpdate(realm, (GroupTaskDBModel) object, cache);
            } else if (clazz.equals(ScheduleDBModel.class)) {
                ScheduleDBModelRealmProxy.insertOrUpdate(realm, (ScheduleDBModel) object, cache);
            } else if (clazz.equals(User.class)) {
                UserRealmProxy.insertOrUpdate(realm, (User) object, cache);
            } else if (clazz.equals(RealmLong.class)) {
                RealmLongRealmProxy.insertOrUpdate(realm, (RealmLong) object, cache);
            } else if (clazz.equals(GroupFileDBModel.class)) {
                GroupFileDBModelRealmProxy.insertOrUpdate(realm, (GroupFileDBModel) object, cache);
            } else if (clazz.equals(Category.class)) {
                CategoryRealmProxy.insertOrUpdate(realm, (Category) object, cache);
            } else if (clazz.equals(Group.class)) {
                GroupRealmProxy.insertOrUpdate(realm, (Group) object, cache);
            } else if (clazz.equals(UserIndustry.class)) {
                UserIndustryRealmProxy.insertOrUpdate(realm, (UserIndustry) object, cache);
            } else {
                // If the first element's class is unlisted, the exception is thrown before the
                // iterator is touched again, so no later element is written.
                throw getMissingProxyClassException(clazz);
            }
            // Checked again because a one-element collection is finished after the first call. For
            // a list of 3, the first element is written above and the iterator overload receives
            // the remaining 2.
            if (iterator.hasNext()) {
                // This chain tests the class resolved from the first element again. The classes of
                // the remaining elements are never looked at in this method.
                if (clazz.equals(MailAccountDBModel.class)) {
                    // The proxy receives the iterator positioned at the second element, together
                    // with the cache the first element already used. This method makes no further
                    // call after it.
                    MailAccountDBModelRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(MailAddressDBModel.class)) {
                    MailAddressDBModelRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(UserBinding.class)) {
                    UserBindingRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(MailAttachmentDBModel.class)) {
                    MailAttachmentDBModelRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmStringV2.class)) {
                    RealmStringV2RealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(MailFolderDBModel.class)) {
                    MailFolderDBModelRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(GroupNotice.class)) {
                    GroupNoticeRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(GroupMemberConfig.class)) {
                    GroupMemberConfigRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(GroupCardDBModel.class)) {
                    GroupCardDBModelRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ApiLog.class)) {
                    ApiLogRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Contact.class)) {
                    ContactRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(UserArea.class)) {
                    UserAreaRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(GroupFileTotalDBModel.class)) {
                    GroupFileTotalDBModelRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(UserContact.class)) {
                    UserContactRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(MailRecentlyContactDBModel.class)) {
                    MailRecentlyContactDBModelRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(GroupMember.class)) {
                    GroupMemberRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(MailMessageDBModel.class)) {
                    MailMessageDBModelRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(GroupTaskDBModel.class)) {
                    GroupTaskDBModelRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ScheduleDBModel.class)) {
                    ScheduleDBModelRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(User.class)) {
                    UserRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmLong.class)) {
                    RealmLongRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(GroupFileDBModel.class)) {
                    GroupFileDBModelRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Category.class)) {
                    CategoryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Group.class)) {
                    GroupRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(UserIndustry.class)) {
                    UserIndustryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Makes a standalone copy of a realm object through its proxy. It passes maxDepth and the
     * caller's cache through and casts the result back to E.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Unlike the other dispatchers, this always takes the superclass, so realmObject must be a
        // proxy instance. A UserRealmProxy yields User. A plain model object would resolve to its
        // own parent class instead, which for a model extending RealmObject matches no branch and
        // ends in the missing-proxy exception.
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(MailAccountDBModel.class)) {
            // The literal 0 is the starting depth given to the proxy alongside maxDepth. Every
            // copy requested through this method therefore starts counting at the top object,
            // whatever depth the caller is at.
            return clazz.cast(MailAccountDBModelRealmProxy.createDetachedCopy((MailAccountDBModel) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MailAddressDBModel.class)) {
            return clazz.cast(MailAddressDBModelRealmProxy.createDetachedCopy((MailAddressDBModel) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UserBinding.class)) {
            return clazz.cast(UserBindingRealmProxy.createDetachedCopy((UserBinding) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MailAttachmentDBModel.class)) {
            return clazz.cast(MailAttachmentDBModelRealmProxy.createDetachedCopy((MailAttachmentDBModel) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmStringV2.class)) {
            return clazz.cast(RealmStringV2RealmProxy.createDetachedCopy((RealmStringV2) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MailFolderDBModel.class)) {
            return clazz.cast(MailFolderDBModelRealmProxy.createDetachedCopy((MailFolderDBModel) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GroupNotice.class)) {
            return clazz.cast(GroupNoticeRealmProxy.createDetachedCopy((GroupNotice) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GroupMemberConfig.class)) {
            return clazz.cast(GroupMemberConfigRealmProxy.createDetachedCopy((GroupMemberConfig) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GroupCardDBModel.class)) {
            return clazz.cast(GroupCardDBModelRealmProxy.createDetachedCopy((GroupCardDBModel) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ApiLog.class)) {
            return clazz.cast(ApiLogRealmProxy.createDetachedCopy((ApiLog) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Contact.class)) {
            return clazz.cast(ContactRealmProxy.createDetachedCopy((Contact) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UserArea.class)) {
            return clazz.cast(UserAreaRealmProxy.createDetachedCopy((UserArea) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GroupFileTotalDBModel.class)) {
            return clazz.cast(GroupFileTotalDBModelRealmProxy.createDetachedCopy((GroupFileTotalDBModel) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UserContact.class)) {
            return clazz.cast(UserContactRealmProxy.createDetachedCopy((UserContact) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MailRecentlyContactDBModel.class)) {
            return clazz.cast(MailRecentlyContactDBModelRealmProxy.createDetachedCopy((MailRecentlyContactDBModel) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GroupMember.class)) {
            return clazz.cast(GroupMemberRealmProxy.createDetachedCopy((GroupMember) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MailMessageDBModel.class)) {
            return clazz.cast(MailMessageDBModelRealmProxy.createDetachedCopy((MailMessageDBModel) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GroupTaskDBModel.class)) {
            return clazz.cast(GroupTaskDBModelRealmProxy.createDetachedCopy((GroupTaskDBModel) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ScheduleDBModel.class)) {
            return clazz.cast(ScheduleDBModelRealmProxy.createDetachedCopy((ScheduleDBModel) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(User.class)) {
            return clazz.cast(UserRealmProxy.createDetachedCopy((User) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmLong.class)) {
            return clazz.cast(RealmLongRealmProxy.createDetachedCopy((RealmLong) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GroupFileDBModel.class)) {
            return clazz.cast(GroupFileDBModelRealmProxy.createDetachedCopy((GroupFileDBModel) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Category.class)) {
            return clazz.cast(CategoryRealmProxy.createDetachedCopy((Category) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Group.class)) {
            return clazz.cast(GroupRealmProxy.createDetachedCopy((Group) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UserIndustry.class)) {
            return clazz.cast(UserIndustryRealmProxy.createDetachedCopy((UserIndustry) realmObject, 0, maxDepth, cache));
        } else {
            // An unlisted class, or a non-proxy object as described above, ends here with no copy
            // made.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Reports a constant true to the base mediator. Nothing in this class ever changes it.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
