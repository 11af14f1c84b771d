package com.garmevan.hsluser.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The city list sorts and sections by this pinyin (LocationCity, CitySectionIndexer). */
public class PinyinUtilTest {
    @Test
    public void chineseBecomesUpperCasePinyinWithoutTones() {
        assertEquals("HANGZHOUSHI", PinyinUtil.toPinyin("杭州市"));
    }

    @Test
    public void whitespaceIsDroppedAndAsciiKept() {
        assertEquals("A1BEIJING", PinyinUtil.toPinyin(" A1 北 京"));
        assertNull(PinyinUtil.toPinyin(""));
    }
}
