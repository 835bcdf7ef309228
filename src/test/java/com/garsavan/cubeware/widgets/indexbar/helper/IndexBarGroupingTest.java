/*
 * Sorts a mixed list of Chinese, Latin, digit and symbol names with IndexBarDataHelperImpl, then
 * checks the order, the index tag of each entry and the list of index letters without repeats. A
 * second test checks the pinyin helpers that build the uppercase spellings and initials that
 * searches compare with. Name passes its text to the helper through getTarget, and the tags are
 * read only after sortSourceData has run.
 */
package com.garsavan.cubeware.widgets.indexbar.helper;

import static org.junit.Assert.assertEquals;

import com.garsavan.cubeware.utils.PinyinUtil;
import com.garsavan.cubeware.widgets.indexbar.bean.BaseIndexPinyinBean;
import com.garsavan.cubeware.widgets.pinyin.LanguageConvent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The A–Z grouping of contact names and the pinyin forms that search matches against. */
public class IndexBarGroupingTest {

    /**
     * The smallest bean the helper accepts: getTarget gives the raw name that is converted and
     * sorted.
     */
    static class Name extends BaseIndexPinyinBean {
        final String name;

        Name(String name) {
            this.name = name;
        }

        @Override
        public String getTarget() {
            return name;
        }
    }

    @Test
    public void namesAreGroupedByPinyinInitialWithOthersLast() {
        List<Name> names = new ArrayList<>();
        for (String s : Arrays.asList("张三", "123", "Alice", "李四", "bob", "曾小明", "@home")) {
            names.add(new Name(s));
        }
        IndexBarDataHelperImpl helper = new IndexBarDataHelperImpl();
        // Sorts the list in place; names with no letter initial, here "123" and "@home", get "#"
        // and come after Z.
        helper.sortSourceData(names);

        List<String> order = new ArrayList<>();
        List<String> tags = new ArrayList<>();
        for (Name n : names) {
            order.add(n.name);
            tags.add(n.getBaseIndexTag());
        }
        // 曾 as a surname reads ZENG, which sorts before ZHANG
        assertEquals(Arrays.asList("Alice", "bob", "李四", "曾小明", "张三", "123", "@home"), order);
        assertEquals(Arrays.asList("A", "B", "L", "Z", "Z", "#", "#"), tags);

        List<String> index = new ArrayList<>();
        // Seven names give five index letters, since each tag is listed once: the two Z names
        // share one entry.
        helper.getSortedIndexDatas(names, index);
        assertEquals(Arrays.asList("A", "B", "L", "Z", "#"), index);
    }

    @Test
    public void searchFormsOfANameKeepLatinTextAndSpellOutChinese() {
        // Latin text is kept as typed, lowercase included, and the Chinese is spelled in uppercase
        // pinyin with no separator.
        assertEquals("ZHANGSANabc", PinyinUtil.getPinyin("张三abc"));
        assertEquals("ZENGXIAOMING", PinyinUtil.getPinyinForContacts("曾小明"));
        assertEquals("ZSABC", LanguageConvent.getFirstChar("张三abc"));
        // letters first, "#" after them
        assertEquals(true, PinyinUtil.singleSort("a", "B") < 0);
        // '#' (35) is below 'Z' (90) in character order, yet singleSort places it after the
        // letters.
        assertEquals(true, PinyinUtil.singleSort("#", "Z") > 0);
    }
}
