package util;

import java.util.ArrayList;

/**
 * Converts bowler id lists to and from the long[] that a Bundle stores.
 */
public class BowlerIdUtils {
    public static ArrayList<Long> fromLongArray(long[] ids) {
        ArrayList<Long> list = new ArrayList<>();
        for (long id : ids) {
            list.add(id);
        }
        return list;
    }

    public static long[] toLongArray(ArrayList<Long> list) {
        long[] ids = new long[list.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = list.get(i);
        }
        return ids;
    }
}
