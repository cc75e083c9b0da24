/*
 * Compares sort letters as strings, putting + before any letter and otherwise ordering by char
 * value, then breaks ties by English name, ignoring case.
 */
package selvetor.sz.mainfun.utils;

import com.selvetor.sz.common.entiy.SortModel;

import java.util.Comparator;

/**
 * Orders the rows of a country list by their section letter: the "+" section first (as the side bar
 * lists it), then A to Z; rows of one section by their name.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        // String.valueOf turns a null letter or name into the text null, so nulls sort as that
        // word instead of throwing.
        String l1 = String.valueOf(o1.getSortLetters());
        String l2 = String.valueOf(o2.getSortLetters());
        if (!l1.equals(l2)) {
            if ("+".equals(l1)) return -1;
            if ("+".equals(l2)) return 1;
            return l1.compareTo(l2);
        }
        return String.valueOf(o1.getName_eg()).compareToIgnoreCase(String.valueOf(o2.getName_eg()));
    }
}
