/*
 * Stores and edits emoji packages and the current user's collected-emoji structure through the
 * emoji DAO from CubeDatabaseFactory, exposing each step as an RxJava observable. Plain queries
 * and deletes delegate directly to the DAO. The collect operations read the structure keyed by the
 * logged-in user's cubeId from SpUtil, change it in a map step and write it back in a flatMap, so
 * the edit and the save run only as that query emits. Packages are instead rebuilt from the
 * package folder's data.json and saved as category 1, while collect structures use category 2.
 */
package com.garsavan.cubeware.data.repository;

import android.text.TextUtils;

import rx.functions.Func1;
import rx.Observable;

import com.google.gson.Gson;
import com.garsavan.cubeware.data.db.CubeDatabaseFactory;
import com.garsavan.cubeware.data.model.CubeEmojiCollect;
import com.garsavan.cubeware.data.model.CubeEmojiSingle;
import com.garsavan.cubeware.data.model.CubeEmojiStructure;
import com.garsavan.cubeware.utils.SpUtil;
import com.garsavan.expression.data.model.PackageData;
import com.garsavan.expression.utils.FileIOUtils;

import io.realm.RealmList;

import java.util.List;

public class CubeEmojiRepository {
    /**
     * Volatile, so a thread that sees a non-null reference also sees the fully constructed
     * instance.
     */
    private static volatile CubeEmojiRepository mInstance;

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from building two
     * instances.
     */
    public static CubeEmojiRepository getInstance() {
        if (mInstance == null) {
            synchronized (CubeEmojiRepository.class) {
                if (mInstance == null) {
                    mInstance = new CubeEmojiRepository();
                }
            }
        }
        return mInstance;
    }

    public Observable<Boolean> deteleEmojiById(String packageId) {
        return CubeDatabaseFactory.getCubeEmojiDao().deleteEmojiByKey(packageId);
    }

    public Observable<Boolean> deleteEmojiCollectByKey(String packageId, String... paths) {
        return CubeDatabaseFactory.getCubeEmojiDao().deleteEmojiByPath(packageId, paths);
    }

    public Observable<String> getEmojiLocalPath(String packageId) {
        return CubeDatabaseFactory.getCubeEmojiDao().queryLocalPath(packageId);
    }

    /**
     * Makes the same DAO query as getEmojiSinglePackage; both look a structure up by id, and for
     * the collect structure that id is the user's cubeId.
     */
    public Observable<CubeEmojiStructure> querySingleEmojiCollectById(String cubeId) {
        return CubeDatabaseFactory.getCubeEmojiDao().queryById(cubeId);
    }

    public Observable<List<CubeEmojiStructure>> getCubeEmojiStructureLocal() {
        return CubeDatabaseFactory.getCubeEmojiDao().queryAll();
    }

    public Observable<CubeEmojiStructure> getEmojiSinglePackage(String packageId) {
        return CubeDatabaseFactory.getCubeEmojiDao().queryById(packageId);
    }

    /**
     * 收藏表情移动
     */
    public Observable<Boolean> insertOrUpdate(final String packageId, final List<Long> updateTimes, final List<String> keys) {
        // Loads the collect structure stored under the current user's cubeId, which
        // saveCollectStructure sets as that structure's packageId.
        return CubeDatabaseFactory.getCubeEmojiDao()
                .queryById(SpUtil.getCubeUser().getCubeId())
                .map(new Func1<CubeEmojiStructure, CubeEmojiStructure>() {
                    @Override
                    public CubeEmojiStructure call(CubeEmojiStructure cubeEmojiStructure) {
                        RealmList<CubeEmojiCollect> collectList = cubeEmojiStructure.realmGet$collects();
                        // keys.get(i) pairs with updateTimes.get(i), so keys needs at least as
                        // many entries as updateTimes; for example, times [5, 9] with keys [p1,
                        // p2] set the entry at path p1 to 5 and the one at p2 to 9, and a key that
                        // matches no path changes nothing.
                        for (int i = 0; i < updateTimes.size(); i++) {
                            for (int j = 0; j < collectList.size(); j++) {
                                CubeEmojiCollect emojiCollect = collectList.get(j);

                                if (keys.get(i).equals(emojiCollect.realmGet$path())) {
                                    emojiCollect.realmSet$updateTime(updateTimes.get(i));
                                    // Setting the element back at index j keeps the list order
                                    // unchanged; every entry with a matching path is updated, not
                                    // just the first.
                                    collectList.set(j, emojiCollect);
                                }
                            }
                        }
                        cubeEmojiStructure.realmSet$collects(collectList);
                        return cubeEmojiStructure;
                    }
                })
                .flatMap(new Func1<CubeEmojiStructure, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(CubeEmojiStructure cubeEmojiStructure) {
                        return CubeDatabaseFactory.getCubeEmojiDao().insertOrUpdate(cubeEmojiStructure)
                                .map(new Func1<CubeEmojiStructure, Boolean>() {
                                    @Override
                                    public Boolean call(CubeEmojiStructure cubeEmojiStructure) {
                                        // Any structure emitted by the save maps to true; the
                                        // result is false only if the DAO emits null.
                                        if (cubeEmojiStructure != null) {
                                            return true;
                                        } else {
                                            return false;
                                        }
                                    }
                                });
                    }
                });
    }

    public Observable<CubeEmojiStructure> insertOrUpdata(int category, String packagePath, String emojiPath) {
        // Category 1 builds and saves a full package from packagePath/data.json and ignores
        // emojiPath; any other value appends emojiPath to the user's collect structure.
        if (category == 1) {
            return CubeDatabaseFactory.getCubeEmojiDao().insertOrUpdate(buildCubeEmojiStructure(packagePath));
        } else {
            return saveCollectStructure(packagePath, emojiPath);
        }
    }

    public Observable<Boolean> insertToLocal(String packagePath, String emojiPath) {
        return saveCollectStructure(packagePath, emojiPath)
                .map(new Func1<CubeEmojiStructure, Boolean>() {
                    @Override
                    public Boolean call(CubeEmojiStructure cubeEmojiStructure) {
                        // Emits true for every structure the save emits, whatever its content.
                        return true;
                    }
                });
    }

    public Observable<CubeEmojiStructure> saveCollectStructure(final String path, final String emojiPath) {
        return CubeDatabaseFactory.getCubeEmojiDao()
                .queryById(SpUtil.getCubeUser().getCubeId())
                .map(new Func1<CubeEmojiStructure, CubeEmojiStructure>() {
                    @Override
                    public CubeEmojiStructure call(CubeEmojiStructure cubeEmojiStructure) {
                        // A fresh structure replaces the stored one: it copies the old collects in
                        // order, then appends the new entry, and its path, name and category 2 are
                        // set again on every call.
                        CubeEmojiStructure collectStructure = new CubeEmojiStructure();
                        collectStructure.realmSet$packageId(SpUtil.getCubeUser().getCubeId());
                        collectStructure.realmSet$name("collect");
                        collectStructure.realmSet$packagePath(path);
                        collectStructure.realmSet$category(2);
                        //获取旧的表情
                        collectStructure.realmSet$collects(new RealmList<CubeEmojiCollect>());
                        // When no stored structure is emitted, the list starts empty, so the first
                        // collected emoji creates the structure.
                        if (cubeEmojiStructure != null) {
                            for (CubeEmojiCollect collect : cubeEmojiStructure.realmGet$collects()) {
                                collectStructure.realmGet$collects().add(collect);
                            }
                        }

                        // An empty or null emojiPath saves the copied structure without adding an
                        // entry and changes only its package path.
                        if (!TextUtils.isEmpty(emojiPath)) {
                            //当前的新表情
                            CubeEmojiCollect newEmoji = new CubeEmojiCollect();
                            newEmoji.realmSet$path(emojiPath);
                            newEmoji.realmSet$cubeId(SpUtil.getCubeUser().getCubeId());
                            // The settings icon gets twice the current time, so its updateTime
                            // exceeds that of every entry stamped at real time before it; at 1,000
                            // ms it gets 2,000.
                            if (emojiPath.contains("ic_emoji_collect_setting.png")) {
                                newEmoji.realmSet$updateTime(System.currentTimeMillis() * 2);
                            } else {
                                newEmoji.realmSet$updateTime(System.currentTimeMillis());
                            }
                            collectStructure.realmGet$collects().add(newEmoji);
                        }
                        return collectStructure;
                    }
                })
                .flatMap(new Func1<CubeEmojiStructure, Observable<CubeEmojiStructure>>() {
                    @Override
                    public Observable<CubeEmojiStructure> call(CubeEmojiStructure cubeEmojiStructure) {
                        return CubeDatabaseFactory.getCubeEmojiDao().insertOrUpdate(cubeEmojiStructure);
                    }
                });

    }


    /**
     * Gson maps the contents of packagePath + "/data.json" onto PackageData; its package fields
     * are copied across, and each list item becomes a CubeEmojiSingle tagged with the package id.
     */
    private CubeEmojiStructure buildCubeEmojiStructure(String packagePath) {
        Gson gson = new Gson();
        PackageData packageData = gson.fromJson(FileIOUtils.readFile2String(packagePath + "/data.json"), PackageData.class);

        CubeEmojiStructure cubeEmojiStructure = new CubeEmojiStructure();
        cubeEmojiStructure.realmSet$packageId(packageData.getPackageId());
        cubeEmojiStructure.realmSet$packagePath(packagePath);
        cubeEmojiStructure.realmSet$date(packageData.getDate());
        cubeEmojiStructure.realmSet$cover(packageData.getCover());
        cubeEmojiStructure.realmSet$pc_banner(packageData.getPc_banner());
        cubeEmojiStructure.realmSet$size(packageData.getSize());
        cubeEmojiStructure.realmSet$count(packageData.getCount());
        cubeEmojiStructure.realmSet$chatPanel(packageData.getChatPanel());
        cubeEmojiStructure.realmSet$name(packageData.getName());
        cubeEmojiStructure.realmSet$type(packageData.getType());
        // Category 1 marks a package built from data.json, as opposed to the category 2 collect
        // structure.
        cubeEmojiStructure.realmSet$category(1);

        cubeEmojiStructure.realmSet$emojis(new RealmList<CubeEmojiSingle>());
        for (PackageData.ListBean listBean : packageData.getList()) {
            CubeEmojiSingle cubeEmojiSingle = new CubeEmojiSingle();
            cubeEmojiSingle.realmSet$key(listBean.getKey());
            cubeEmojiSingle.realmSet$packageId(packageData.getPackageId());
            cubeEmojiSingle.realmSet$size(listBean.getSize());
            cubeEmojiSingle.realmSet$name(listBean.getName());
            cubeEmojiSingle.realmSet$prefixName(listBean.getPrefixName());
            // Each emoji's file path is the package folder plus its prefixName; for example,
            // "/pkg" and "a.png" give "/pkg/a.png".
            cubeEmojiSingle.realmSet$path(packagePath + "/" + listBean.getPrefixName());
            cubeEmojiStructure.realmGet$emojis().add(cubeEmojiSingle);
        }
        return cubeEmojiStructure;
    }
}
