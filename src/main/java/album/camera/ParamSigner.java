/*
 * Builds request signatures: signParams stamps a timestamp, orders the keys with sortByKey,
 * flattens them with joinParams and stores the uppercased HashUtils.md5 digest under sign.
 * sortEntries orders a String map with EntryComparator and keeps the result in a LinkedHashMap so
 * the sorted order survives.
 */
package album.camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ParamSigner {
    public static String joinParams(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        if (map != null && !map.isEmpty()) {
            Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                // Key and value are appended with no separator, so a=1 and b=2 give a1b2; a null
                // value appends the text null.
                sb.append(entry.getKey()).append(entry.getValue());
            }
        }
        return sb.toString();
    }

    // Adds a timestamp and an upper-case signature over the key-sorted parameters
    public static void signParams(Map<String, Object> map) {
        map.put("timestamp", System.currentTimeMillis() / 1000 + "");
        // Removing the old sign first keeps it out of the hashed text; the map always holds
        // timestamp by now, so sortByKey never returns null here.
        map.remove("sign");
        map.put("sign", HashUtils.md5("YOUR_SIGN_SECRET" + joinParams(sortByKey(map)) + "YOUR_SIGN_SECRET").toUpperCase());
    }

    public static Map<String, Object> sortByKey(Map<String, Object> map) {
        Map<String, Object> sortedMap = null;
        // A null or empty map returns null, not an empty map.
        if (map != null && !map.isEmpty()) {
            sortedMap = new TreeMap<>(new StringComparator());
            sortedMap.putAll(map);
        }
        return sortedMap;
    }

    public static Map<String, String> sortEntries(Map<String, String> paramMap) {
        Map<String, String> sortedMap = null;
        if (paramMap != null && !paramMap.isEmpty()) {
            sortedMap = new LinkedHashMap<>();
            List<Map.Entry<String, String>> list = new ArrayList<>(paramMap.entrySet());
            Collections.sort(list, new EntryComparator());
            Iterator<Map.Entry<String, String>> iterator = list.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                sortedMap.put(entry.getKey(), entry.getValue());
            }
        }
        return sortedMap;
    }
}
