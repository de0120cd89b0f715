package album.camera;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders entries by key, ascending.
 */
public class EntryComparator implements Comparator<Map.Entry<String, String>> {

    @Override
    public int compare(Map.Entry<String, String> a, Map.Entry<String, String> b) {
        return a.getKey().compareTo(b.getKey());
    }
}
