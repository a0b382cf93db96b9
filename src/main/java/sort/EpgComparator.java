/*
 * Sorts raw map rows into time order by comparing their start stamps as strings.
 */
package sort;

import java.util.Comparator;
import java.util.HashMap;

/** Orders EPG rows by their "start" stamp (yyyyMMddHHmmss, so text order is time order). */
public final class EpgComparator implements Comparator<HashMap> {

    /** kind: the caller's variant number (6 for EPG rows); rows are always ordered by "start". */
    public EpgComparator(int kind) {
    }

    @Override
    public int compare(HashMap a, HashMap b) {
        // A row without "start" throws NullPointerException, and a non-String value throws
        // ClassCastException. Equal stamps compare as 0, so their order is left to the sort.
        return ((String) a.get("start")).compareTo((String) b.get("start"));
    }
}
