package com.garmevan.hsluser.quickindex;

/**
 * 索引条的数据: 各段的标题和所占的条目数
 */
public interface SectionIndexer {

    int getSectionCount();

    String getSectionTitle(int section);

    /**
     * @return 这一段有几条, 段在索引条上的高度与之成比例
     */
    int getSectionWeight(int section);
}
