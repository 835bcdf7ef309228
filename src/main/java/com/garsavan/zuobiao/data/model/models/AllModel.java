/*
 * An empty class whose @RealmModule annotation declares a Realm schema module.
 */
package com.garsavan.zuobiao.data.model.models;

import io.realm.annotations.RealmModule;

@RealmModule
public class AllModel {
}
