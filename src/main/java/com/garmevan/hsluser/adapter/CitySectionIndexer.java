/*
 * Sorts a list of cities and splits it into runs that share the first letter of their pinyin, for
 * lookups by a letter index. Each CitySection records the run's start in the sorted list, its
 * letter as title and its weight, which is the number of cities in the run. The constructor builds
 * every section once, and the getters only read them.
 */
package com.garmevan.hsluser.adapter;

import com.garmevan.hsluser.bean.CitySection;
import com.garmevan.hsluser.bean.LocationCity;
import com.garmevan.hsluser.quickindex.SectionIndexer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CitySectionIndexer implements SectionIndexer {

    private List<LocationCity> cities;//全部城市
    private List<CitySection> sections;//城市首字母分隔

    public CitySectionIndexer(List<LocationCity> cities) {

        buildSections(cities);
    }

    private void buildSections(List<LocationCity> cities) {
        this.cities = cities;
        sections = new ArrayList<>();
        String currentSection;//表示section的内部记录变量
        String previous = null;//表示上一个区间
        int currentNumber = 0;
        // Sorts the caller's own list in place, because the field holds that same reference. This
        // makes each letter's run contiguous, so section start indexes match positions in the
        // list.
        Collections.sort(this.cities, LocationCity.COMPARATOR);
        for (int i = 0; i < this.cities.size(); i++) {
            //获取拼音的首字母
            currentSection = this.cities.get(i).getPinyin().substring(0, 1);
            if (previous == null) {
                previous = currentSection;
            }
            if (previous.compareTo(currentSection) == 0) {
                currentNumber++;
                // The last item flushes the open run. Its start is i - count + 1 because count
                // already includes item i. An empty list builds no sections.
                if (i == this.cities.size() - 1) {
                    sections.add(new CitySection(i - currentNumber + 1, previous, currentNumber));
                }
            } else {
                // A letter change closes the previous run. For A, A, B, reaching B at i = 2 adds
                // (0, A, 2), and because B is also last it adds (2, B, 1).
                if (i == this.cities.size() - 1) {
                    sections.add(new CitySection(i - currentNumber, previous, currentNumber));
                    sections.add(new CitySection(i, currentSection, 1));
                } else {
                    sections.add(new CitySection(i - currentNumber, previous, currentNumber));
                }
                previous = currentSection;
                currentNumber = 1;
            }
        }
    }

    @Override
    public int getSectionCount() {
        return sections.size();
    }

    @Override
    public String getSectionTitle(int section) {
        return sections.get(section).getTitle();
    }

    @Override
    public int getSectionWeight(int section) {
        return sections.get(section).getWeight();
    }

    public CitySection getSectionForPosition(int position) {
        for (CitySection section : sections) {
            // Picks the first section whose end (index plus weight) exceeds position. With (0, A,
            // 2) and (2, B, 1), position 1 gives A and position 2 gives B, and later positions
            // fall back to the last section.
            if (position < section.getIndex() + section.getWeight()) {
                return section;
            }
        }
        return sections.get(sections.size() - 1);
    }

    public int getSectionStart(int section) {
        return sections.get(section).getIndex();
    }

    /**
     * 计算给定位置属于哪个section
     *
     * @param position 列表中的位置
     * @return 返回这个位置属于哪个section
     */
    public int getSectionIndexForPosition(int position) {
        int i = 0;
        for (i = 0; i < sections.size(); i++) {
            CitySection record = sections.get(i);
            if (position < record.getIndex() + record.getWeight()) {
                return i;
            }
        }
        return sections.size() - 1;
    }
}
