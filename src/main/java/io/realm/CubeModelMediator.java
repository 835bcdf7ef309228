/*
 * Routes each Realm framework operation on a model class to the matching per-class proxy's static
 * method, for a fixed set of nine model classes. Each dispatching method resolves the model class,
 * compares it against the nine classes in one fixed order, and throws the base class's
 * missing-proxy exception when nothing matches. Schema info, table validation, table names,
 * instance creation, copying, inserts and detached copies all use this same lookup. Adding a model
 * class therefore means adding it to MODEL_CLASSES, to the schema map and to every branch chain
 * below.
 */
package io.realm;

import com.garsavan.cubeware.data.model.CubeEmojiCollect;
import com.garsavan.cubeware.data.model.CubeEmojiSingle;
import com.garsavan.cubeware.data.model.CubeEmojiStructure;
import com.garsavan.cubeware.data.model.CubeGroup;
import com.garsavan.cubeware.data.model.CubeGroupMember;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.CubeRecentSecretSession;
import com.garsavan.cubeware.data.model.CubeRecentSession;
import com.garsavan.cubeware.data.model.CubeUser;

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
 * The classes in MODEL_CLASSES, the keys of the schema map and the branches of every chain must
 * name the same nine classes. A class present in the set but absent from one chain falls through
 * to that method's throw.
 */
@RealmModule
class CubeModelMediator extends RealmProxyMediator {

    /**
     * Built once when the class loads and shared by every call to getModelClasses, so all callers
     * see the same instance.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // A HashSet, so iterating the returned set does not follow the order of the add calls
        // below.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>();
        modelClasses.add(CubeGroupMember.class);
        modelClasses.add(CubeMessage.class);
        modelClasses.add(CubeRecentSession.class);
        modelClasses.add(CubeEmojiStructure.class);
        modelClasses.add(CubeGroup.class);
        modelClasses.add(CubeRecentSecretSession.class);
        modelClasses.add(CubeEmojiSingle.class);
        modelClasses.add(CubeUser.class);
        modelClasses.add(CubeEmojiCollect.class);
        // Wrapping in an unmodifiable view makes add or remove on the returned set throw
        // UnsupportedOperationException. The local HashSet is not reachable anywhere else, so the
        // contents stay fixed at these nine classes.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds a new HashMap on every call, with one entry per model class (nine in all), each taken
     * from that proxy's static schema description. A caller may change the returned map without
     * affecting later calls.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> map = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>();
        map.put(CubeGroupMember.class, CubeGroupMemberRealmProxy.getExpectedObjectSchemaInfo());
        map.put(CubeMessage.class, CubeMessageRealmProxy.getExpectedObjectSchemaInfo());
        map.put(CubeRecentSession.class, CubeRecentSessionRealmProxy.getExpectedObjectSchemaInfo());
        map.put(CubeEmojiStructure.class, CubeEmojiStructureRealmProxy.getExpectedObjectSchemaInfo());
        map.put(CubeGroup.class, CubeGroupRealmProxy.getExpectedObjectSchemaInfo());
        map.put(CubeRecentSecretSession.class, CubeRecentSecretSessionRealmProxy.getExpectedObjectSchemaInfo());
        map.put(CubeEmojiSingle.class, CubeEmojiSingleRealmProxy.getExpectedObjectSchemaInfo());
        map.put(CubeUser.class, CubeUserRealmProxy.getExpectedObjectSchemaInfo());
        map.put(CubeEmojiCollect.class, CubeEmojiCollectRealmProxy.getExpectedObjectSchemaInfo());
        return map;
    }

    /**
     * checkClass from the base mediator runs before the branch chain. isUpdate is passed to the
     * proxy unchanged, and the ColumnInfo the proxy returns is returned as is.
     */
    @Override
    public ColumnInfo validateTable(Class<? extends RealmModel> clazz, SharedRealm realm, boolean isUpdate) {
        checkClass(clazz);

        // Matching uses Class.equals, so only the exact model class matches; a subclass of
        // CubeGroupMember passed here would not match this branch.
        if (clazz.equals(CubeGroupMember.class)) {
            return CubeGroupMemberRealmProxy.validateTable(realm, isUpdate);
        } else if (clazz.equals(CubeMessage.class)) {
            return CubeMessageRealmProxy.validateTable(realm, isUpdate);
        } else if (clazz.equals(CubeRecentSession.class)) {
            return CubeRecentSessionRealmProxy.validateTable(realm, isUpdate);
        } else if (clazz.equals(CubeEmojiStructure.class)) {
            return CubeEmojiStructureRealmProxy.validateTable(realm, isUpdate);
        } else if (clazz.equals(CubeGroup.class)) {
            return CubeGroupRealmProxy.validateTable(realm, isUpdate);
        } else if (clazz.equals(CubeRecentSecretSession.class)) {
            return CubeRecentSecretSessionRealmProxy.validateTable(realm, isUpdate);
        } else if (clazz.equals(CubeEmojiSingle.class)) {
            return CubeEmojiSingleRealmProxy.validateTable(realm, isUpdate);
        } else if (clazz.equals(CubeUser.class)) {
            return CubeUserRealmProxy.validateTable(realm, isUpdate);
        } else if (clazz.equals(CubeEmojiCollect.class)) {
            return CubeEmojiCollectRealmProxy.validateTable(realm, isUpdate);
        } else {
            // Reached only for a class that is none of the nine; the exception object comes from
            // the base class and is thrown here.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Follows the same check-then-branch order as validateTable and returns the name each proxy
     * reports for its table.
     */
    @Override
    public String getTableName(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(CubeGroupMember.class)) {
            return CubeGroupMemberRealmProxy.getTableName();
        } else if (clazz.equals(CubeMessage.class)) {
            return CubeMessageRealmProxy.getTableName();
        } else if (clazz.equals(CubeRecentSession.class)) {
            return CubeRecentSessionRealmProxy.getTableName();
        } else if (clazz.equals(CubeEmojiStructure.class)) {
            return CubeEmojiStructureRealmProxy.getTableName();
        } else if (clazz.equals(CubeGroup.class)) {
            return CubeGroupRealmProxy.getTableName();
        } else if (clazz.equals(CubeRecentSecretSession.class)) {
            return CubeRecentSecretSessionRealmProxy.getTableName();
        } else if (clazz.equals(CubeEmojiSingle.class)) {
            return CubeEmojiSingleRealmProxy.getTableName();
        } else if (clazz.equals(CubeUser.class)) {
            return CubeUserRealmProxy.getTableName();
        } else if (clazz.equals(CubeEmojiCollect.class)) {
            return CubeEmojiCollectRealmProxy.getTableName();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Proxies are built with no-argument constructors, so the realm, row, column info,
     * default-value flag and excluded field list are stored in the object context first. That way
     * the values are in place while the proxy is being constructed.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context object is fetched once and used for both the set and the clear in finally,
        // so the same instance is cleared that was filled.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // baseRealm arrives typed as Object and is cast to BaseRealm here. An argument of
            // another type fails with ClassCastException before checkClass runs and before any
            // proxy is constructed.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            checkClass(clazz);

            if (clazz.equals(CubeGroupMember.class)) {
                // clazz.cast turns the proxy into the caller's type E; this succeeds because the
                // proxy is created for exactly the class that was matched.
                return clazz.cast(new CubeGroupMemberRealmProxy());
            } else if (clazz.equals(CubeMessage.class)) {
                return clazz.cast(new CubeMessageRealmProxy());
            } else if (clazz.equals(CubeRecentSession.class)) {
                return clazz.cast(new CubeRecentSessionRealmProxy());
            } else if (clazz.equals(CubeEmojiStructure.class)) {
                return clazz.cast(new CubeEmojiStructureRealmProxy());
            } else if (clazz.equals(CubeGroup.class)) {
                return clazz.cast(new CubeGroupRealmProxy());
            } else if (clazz.equals(CubeRecentSecretSession.class)) {
                return clazz.cast(new CubeRecentSecretSessionRealmProxy());
            } else if (clazz.equals(CubeEmojiSingle.class)) {
                return clazz.cast(new CubeEmojiSingleRealmProxy());
            } else if (clazz.equals(CubeUser.class)) {
                return clazz.cast(new CubeUserRealmProxy());
            } else if (clazz.equals(CubeEmojiCollect.class)) {
                return clazz.cast(new CubeEmojiCollectRealmProxy());
            } else {
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Running in finally clears the context on every exit, including the missing-proxy
            // throw. Without it, the row and realm from this call would stay in the context after
            // the method returns.
            objectContext.clear();
        }
    }

    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        // Returns the shared unmodifiable set, not a copy.
        return MODEL_CLASSES;
    }

    /**
     * A managed object is an instance of a proxy subclass, so its model class is the superclass,
     * while an unmanaged object is used as is. For example, a CubeUserRealmProxy instance resolves
     * to CubeUser, and a plain CubeUser also resolves to CubeUser. The update flag and cache are
     * passed to the proxy unchanged, and its result is cast back to E.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // The cast to Class<E> is unchecked; it holds because either branch of the ternary yields
        // the runtime class of obj or its superclass.
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(CubeGroupMember.class)) {
            return clazz.cast(CubeGroupMemberRealmProxy.copyOrUpdate(realm, (CubeGroupMember) obj, update, cache));
        } else if (clazz.equals(CubeMessage.class)) {
            return clazz.cast(CubeMessageRealmProxy.copyOrUpdate(realm, (CubeMessage) obj, update, cache));
        } else if (clazz.equals(CubeRecentSession.class)) {
            return clazz.cast(CubeRecentSessionRealmProxy.copyOrUpdate(realm, (CubeRecentSession) obj, update, cache));
        } else if (clazz.equals(CubeEmojiStructure.class)) {
            return clazz.cast(CubeEmojiStructureRealmProxy.copyOrUpdate(realm, (CubeEmojiStructure) obj, update, cache));
        } else if (clazz.equals(CubeGroup.class)) {
            return clazz.cast(CubeGroupRealmProxy.copyOrUpdate(realm, (CubeGroup) obj, update, cache));
        } else if (clazz.equals(CubeRecentSecretSession.class)) {
            return clazz.cast(CubeRecentSecretSessionRealmProxy.copyOrUpdate(realm, (CubeRecentSecretSession) obj, update, cache));
        } else if (clazz.equals(CubeEmojiSingle.class)) {
            return clazz.cast(CubeEmojiSingleRealmProxy.copyOrUpdate(realm, (CubeEmojiSingle) obj, update, cache));
        } else if (clazz.equals(CubeUser.class)) {
            return clazz.cast(CubeUserRealmProxy.copyOrUpdate(realm, (CubeUser) obj, update, cache));
        } else if (clazz.equals(CubeEmojiCollect.class)) {
            return clazz.cast(CubeEmojiCollectRealmProxy.copyOrUpdate(realm, (CubeEmojiCollect) obj, update, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Resolves the class the same way as copyOrUpdate and passes the object, together with the
     * caller's model-to-Long cache, to the proxy's insert. Nothing is returned.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel,Long> cache) {
        // A raw Class is used here, so the branch casts below are what tie the object to its model
        // type.
        Class clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

        if (clazz.equals(CubeGroupMember.class)) {
            CubeGroupMemberRealmProxy.insert(realm, (CubeGroupMember) object, cache);
        } else if (clazz.equals(CubeMessage.class)) {
            CubeMessageRealmProxy.insert(realm, (CubeMessage) object, cache);
        } else if (clazz.equals(CubeRecentSession.class)) {
            CubeRecentSessionRealmProxy.insert(realm, (CubeRecentSession) object, cache);
        } else if (clazz.equals(CubeEmojiStructure.class)) {
            CubeEmojiStructureRealmProxy.insert(realm, (CubeEmojiStructure) object, cache);
        } else if (clazz.equals(CubeGroup.class)) {
            CubeGroupRealmProxy.insert(realm, (CubeGroup) object, cache);
        } else if (clazz.equals(CubeRecentSecretSession.class)) {
            CubeRecentSecretSessionRealmProxy.insert(realm, (CubeRecentSecretSession) object, cache);
        } else if (clazz.equals(CubeEmojiSingle.class)) {
            CubeEmojiSingleRealmProxy.insert(realm, (CubeEmojiSingle) object, cache);
        } else if (clazz.equals(CubeUser.class)) {
            CubeUserRealmProxy.insert(realm, (CubeUser) object, cache);
        } else if (clazz.equals(CubeEmojiCollect.class)) {
            CubeEmojiCollectRealmProxy.insert(realm, (CubeEmojiCollect) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Same resolution and chain as insert; only the proxy method called differs.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel object, Map<RealmModel,Long> cache) {
        Class clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

        if (clazz.equals(CubeGroupMember.class)) {
            CubeGroupMemberRealmProxy.insertOrUpdate(realm, (CubeGroupMember) object, cache);
        } else if (clazz.equals(CubeMessage.class)) {
            CubeMessageRealmProxy.insertOrUpdate(realm, (CubeMessage) object, cache);
        } else if (clazz.equals(CubeRecentSession.class)) {
            CubeRecentSessionRealmProxy.insertOrUpdate(realm, (CubeRecentSession) object, cache);
        } else if (clazz.equals(CubeEmojiStructure.class)) {
            CubeEmojiStructureRealmProxy.insertOrUpdate(realm, (CubeEmojiStructure) object, cache);
        } else if (clazz.equals(CubeGroup.class)) {
            CubeGroupRealmProxy.insertOrUpdate(realm, (CubeGroup) object, cache);
        } else if (clazz.equals(CubeRecentSecretSession.class)) {
            CubeRecentSecretSessionRealmProxy.insertOrUpdate(realm, (CubeRecentSecretSession) object, cache);
        } else if (clazz.equals(CubeEmojiSingle.class)) {
            CubeEmojiSingleRealmProxy.insertOrUpdate(realm, (CubeEmojiSingle) object, cache);
        } else if (clazz.equals(CubeUser.class)) {
            CubeUserRealmProxy.insertOrUpdate(realm, (CubeUser) object, cache);
        } else if (clazz.equals(CubeEmojiCollect.class)) {
            CubeEmojiCollectRealmProxy.insertOrUpdate(realm, (CubeEmojiCollect) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Routes the whole collection by the class of its first element. The first element goes
     * through the single-object proxy method, then the same iterator, already past that element,
     * goes to the proxy's iterator overload. An empty collection skips both chains and does
     * nothing. Later elements are handed to the first element's proxy whatever their own class is.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        // The iterator is created once and shared by both chains, which is how the second call
        // starts at the second element instead of the first.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // The cache is sized to the collection and shared by both calls, so whatever the first
        // call records is available when the remaining elements are processed.
        Map<RealmModel,Long> cache = new HashMap<RealmModel,Long>(objects.size());
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // The class is taken from the first element only; no later element's class is examined
            // in this method.
            Class clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

            if (clazz.equals(CubeGroupMember.class)) {
                CubeGroupMemberRealmProxy.insertOrUpdate(realm, (CubeGroupMember) object, cache);
            } else if (clazz.equals(CubeMessage.class)) {
                CubeMessageRealmProxy.insertOrUpdate(realm, (CubeMessage) object, cache);
            } else if (clazz.equals(CubeRecentSession.class)) {
                CubeRecentSessionRealmProxy.insertOrUpdate(realm, (CubeRecentSession) object, cache);
            } else if (clazz.equals(CubeEmojiStructure.class)) {
                CubeEmojiStructureRealmProxy.insertOrUpdate(realm, (CubeEmojiStructure) object, cache);
            } else if (clazz.equals(CubeGroup.class)) {
                CubeGroupRealmProxy.insertOrUpdate(realm, (CubeGroup) object, cache);
            } else if (clazz.equals(CubeRecentSecretSession.class)) {
                CubeRecentSecretSessionRealmProxy.insertOrUpdate(realm, (CubeRecentSecretSession) object, cache);
            } else if (clazz.equals(CubeEmojiSingle.class)) {
                CubeEmojiSingleRealmProxy.insertOrUpdate(realm, (CubeEmojiSingle) object, cache);
            } else if (clazz.equals(CubeUser.class)) {
                CubeUserRealmProxy.insertOrUpdate(realm, (CubeUser) object, cache);
            } else if (clazz.equals(CubeEmojiCollect.class)) {
                CubeEmojiCollectRealmProxy.insertOrUpdate(realm, (CubeEmojiCollect) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // With a one-element collection the iterator is already exhausted, so the second chain
            // is skipped.
            if (iterator.hasNext()) {
                // This chain repeats the first with the same clazz; its else branch is reachable
                // only if the first chain already matched, so in practice it does not throw.
                if (clazz.equals(CubeGroupMember.class)) {
                    CubeGroupMemberRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CubeMessage.class)) {
                    CubeMessageRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CubeRecentSession.class)) {
                    CubeRecentSessionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CubeEmojiStructure.class)) {
                    CubeEmojiStructureRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CubeGroup.class)) {
                    CubeGroupRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CubeRecentSecretSession.class)) {
                    CubeRecentSecretSessionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CubeEmojiSingle.class)) {
                    CubeEmojiSingleRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CubeUser.class)) {
                    CubeUserRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CubeEmojiCollect.class)) {
                    CubeEmojiCollectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Unlike the copy and insert methods, this always takes the superclass. A managed proxy such
     * as CubeUserRealmProxy resolves to CubeUser, while a plain model instance resolves to its own
     * parent class, matches no branch and reaches the throw.
     */
    @Override
    @SuppressWarnings("cast")
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because obj is either generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(CubeGroupMember.class)) {
            // 0 is passed as the starting depth alongside maxDepth, and the caller's cache is
            // passed through unchanged.
            return clazz.cast(CubeGroupMemberRealmProxy.createDetachedCopy((CubeGroupMember) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CubeMessage.class)) {
            return clazz.cast(CubeMessageRealmProxy.createDetachedCopy((CubeMessage) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CubeRecentSession.class)) {
            return clazz.cast(CubeRecentSessionRealmProxy.createDetachedCopy((CubeRecentSession) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CubeEmojiStructure.class)) {
            return clazz.cast(CubeEmojiStructureRealmProxy.createDetachedCopy((CubeEmojiStructure) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CubeGroup.class)) {
            return clazz.cast(CubeGroupRealmProxy.createDetachedCopy((CubeGroup) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CubeRecentSecretSession.class)) {
            return clazz.cast(CubeRecentSecretSessionRealmProxy.createDetachedCopy((CubeRecentSecretSession) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CubeEmojiSingle.class)) {
            return clazz.cast(CubeEmojiSingleRealmProxy.createDetachedCopy((CubeEmojiSingle) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CubeUser.class)) {
            return clazz.cast(CubeUserRealmProxy.createDetachedCopy((CubeUser) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CubeEmojiCollect.class)) {
            return clazz.cast(CubeEmojiCollectRealmProxy.createDetachedCopy((CubeEmojiCollect) realmObject, 0, maxDepth, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns a constant true; nothing is checked.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
