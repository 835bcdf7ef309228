/*
 * Adapts the expression module's data-provider contract to the emoji repository, turning
 * repository observables into the Boolean and list results that contract expects. Deletes, moves
 * and inserts go straight to the repository singleton. Collected emojis are read from the
 * structure stored under a package id and filtered before they are handed back. The second
 * insertToLocal records the new collect entry first, and only then copies the image bytes from
 * oldPath to emojiPath on disk.
 */
package com.garsavan.cubeware.data.provider;

import android.content.Context;

import rx.functions.Func1;
import rx.Observable;

import com.garsavan.cubeware.data.model.CubeEmojiCollect;
import com.garsavan.cubeware.data.model.CubeEmojiStructure;
import com.garsavan.cubeware.data.repository.CubeEmojiRepository;
import com.garsavan.expression.data.model.EmojiCollectData;
import com.garsavan.expression.data.provider.ExpresstionDataProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CubeExpressionDataProvider extends ExpresstionDataProvider {
    @Override
    public Observable<Boolean> deleteExpressionByKey(String key) {
        // The map is an identity step, so the repository's Boolean is returned unchanged.
        return CubeEmojiRepository.getInstance().deteleEmojiById(key)
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean aBoolean) {
                        return aBoolean;
                    }
                });
    }

    @Override
    public Observable<Boolean> deleteEmojiCollectByKey(String packageId, final String... paths) {
        return CubeEmojiRepository.getInstance().deleteEmojiCollectByKey(packageId, paths)
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean aBoolean) {
                        return aBoolean;
                    }
                });
    }

    @Override
    public Observable<Boolean> moveEmojiCollectByKey(final String packageId, final List<Long> updateTimes, final List<String> keys) {
        // Each updateTimes entry is applied to the collected emoji whose path equals the key at
        // the same index.
        return CubeEmojiRepository.getInstance().insertOrUpdate(packageId, updateTimes, keys);
    }

    @Override
    public Observable<List<EmojiCollectData>> queryEmojiCollectAll(String packageId) {
        // Converts the stored structure into plain data objects, one for each collected emoji
        // whose file name is not the collect-settings icon.
        return CubeEmojiRepository.getInstance().querySingleEmojiCollectById(packageId)
                .map(new Func1<CubeEmojiStructure, List<EmojiCollectData>>() {
                    @Override
                    public List<EmojiCollectData> call(CubeEmojiStructure cubeEmojiStructure) {
                        List<EmojiCollectData> cubeEmojiCollects = new ArrayList<>();
                        // A missing structure, a null collect list or an empty one all yield an
                        // empty list rather than an error.
                        if (cubeEmojiStructure == null || cubeEmojiStructure.realmGet$collects() == null || cubeEmojiStructure.realmGet$collects().size() <= 0) {
                            return cubeEmojiCollects;
                        }

                        for (CubeEmojiCollect emojiCollect : cubeEmojiStructure.realmGet$collects()) {
                            // The settings icon is stored as a collect entry but filtered out
                            // here; for a path "a/b/ic_emoji_collect_setting.png" the name
                            // matches, so nothing is added.
                            if (!new File(emojiCollect.realmGet$path()).getName().equals("ic_emoji_collect_setting.png")) {
                                EmojiCollectData cubeEmojiCollect = new EmojiCollectData();
                                cubeEmojiCollect.filePath = emojiCollect.realmGet$path();
                                cubeEmojiCollect.fileName = new File(emojiCollect.realmGet$path()).getName();
                                cubeEmojiCollects.add(cubeEmojiCollect);
                            }
                        }

                        return cubeEmojiCollects;
                    }
                });
    }

    @Override
    public Observable<Boolean> insertToLocal(String packagePath) {
        // Category 1 makes the repository parse packagePath/data.json into a whole emoji package
        // and store it, and any structure it emits counts as success.
        return CubeEmojiRepository.getInstance().insertOrUpdata(1, packagePath, null)
                .map(new Func1<CubeEmojiStructure, Boolean>() {
                    @Override
                    public Boolean call(CubeEmojiStructure cubeEmojiStructure) {
                        if (cubeEmojiStructure != null) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
    }

    @Override
    public Observable<Boolean> checkLocalFiles(String packageId, final String newPath) {
        return CubeEmojiRepository.getInstance()
                .getEmojiSinglePackage(packageId)
                .map(new Func1<CubeEmojiStructure, Boolean>() {
                    @Override
                    public Boolean call(CubeEmojiStructure cubeEmojiStructure) {
                        // Returns true only when some collected entry's path equals newPath
                        // exactly; a null or empty collect list gives false.
                        if (cubeEmojiStructure.realmGet$collects() != null && cubeEmojiStructure.realmGet$collects().size() > 0) {
                            for (CubeEmojiCollect collect : cubeEmojiStructure.realmGet$collects()) {
                                if (collect.realmGet$path().equals(newPath)) {
                                    return true;
                                }
                            }
                        }
                        return false;
                    }
                });
    }

    @Override
    public Observable<Boolean> insertToLocal(final Context context, final String oldPath, final String newPath, final String emojiPath) {
        // Saves the collect structure with newPath as its package path and emojiPath as the new
        // entry, and ignores the Boolean this emits; the file copy below runs only after that save
        // emits.
        return CubeEmojiRepository.getInstance().insertToLocal(newPath, emojiPath)
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean aBoolean) {
                        // Reads the whole source file into memory in 1024-byte chunks before
                        // writing, so the target is opened only after the read has finished.
                        try (InputStream inputStream = new FileInputStream(oldPath)) {
                            byte[] buffer = new byte[1024];
                            ByteArrayOutputStream swapStream = new ByteArrayOutputStream();

                            int len = 0;
                            while ((len = inputStream.read(buffer)) != -1) {
                                swapStream.write(buffer, 0, len);
                            }

                            swapStream.close();
                            byte[] data = swapStream.toByteArray();

                            // FileOutputStream creates the file at emojiPath, or overwrites it,
                            // with the copied bytes.
                            File file = new File(emojiPath);
                            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                                outputStream.write(data);
                            }

                        } catch (IOException e) {
                            // IO errors are caught and printed, and false is returned
                            // when the copy did not finish.
                            e.printStackTrace();
                            return false;
                        }
                        // Reached once both streams have closed without an IOException.
                        return true;
                    }
                });
    }
}
