/*
 * Declares an empty Realm module class with no members and no annotation arguments.
 */
package com.garsavan.cubeware.data.model.models;

import io.realm.annotations.RealmModule;

@RealmModule
public class CubeModel {
}
