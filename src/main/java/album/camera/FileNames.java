package album.camera;

import java.util.UUID;

public class FileNames {

    public static String generateUniqueName() {
        return System.currentTimeMillis() + UUID.randomUUID().toString().replace("-", "").substring(0, 8);
    }

    /**
     * The extension without its dot, "" when the name has none or is null.
     */
    public static String getFileExtension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 || name.indexOf('/', dot) >= 0 ? "" : name.substring(dot + 1);
    }

    public static String buildUniqueFileName(String name) {
        String extension = getFileExtension(name);
        return extension.isEmpty() ? generateUniqueName() : generateUniqueName() + "." + extension;
    }
}
