/*
 * Declares a realmGet$ and realmSet$ pair for each of thirteen fields: six Strings, four ints, one
 * long date and two RealmList fields, so an implementer must supply all twenty-six methods.
 */
package io.realm;

import com.garsavan.cubeware.data.model.CubeEmojiCollect;
import com.garsavan.cubeware.data.model.CubeEmojiSingle;

public interface CubeEmojiStructureRealmProxyInterface {
    public String realmGet$packageId();
    public void realmSet$packageId(String value);
    public String realmGet$pc_banner();
    public void realmSet$pc_banner(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$packagePath();
    public void realmSet$packagePath(String value);
    public String realmGet$chatPanel();
    public void realmSet$chatPanel(String value);
    public String realmGet$cover();
    public void realmSet$cover(String value);
    public int realmGet$category();
    public void realmSet$category(int value);
    public int realmGet$size();
    public void realmSet$size(int value);
    public int realmGet$count();
    public void realmSet$count(int value);
    public long realmGet$date();
    public void realmSet$date(long value);
    public int realmGet$type();
    public void realmSet$type(int value);
    /**
     * Unlike the flat fields above, these two accessors pass whole RealmList objects typed to
     * CubeEmojiSingle and CubeEmojiCollect, linking the record to collections of those model
     * classes.
     */
    public RealmList<CubeEmojiSingle> realmGet$emojis();
    public void realmSet$emojis(RealmList<CubeEmojiSingle> value);
    public RealmList<CubeEmojiCollect> realmGet$collects();
    public void realmSet$collects(RealmList<CubeEmojiCollect> value);
}
