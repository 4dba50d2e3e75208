/*
 * Computes the running Java major version once at class load from the java.version property,
 * trying a dotted parse, then a leading-digit parse, then falling back to 6.
 */
package types;

public abstract class JavaVersion {

    public static final int MAJOR_VERSION = determineMajorJavaVersion();

    private static int determineMajorJavaVersion() {
        return determineMajorJavaVersion(System.getProperty("java.version"));
    }

    static int determineMajorJavaVersion(String javaVersionString) {
        int versionFromString = getVersionFromJavaSpecificationVersion(javaVersionString);
        if (versionFromString == -1) {
            // Example: "9-ea" does not split into a number, so the first parse gives -1 and the
            // digit scan below gives 9.
            versionFromString = extractBeginningInt(javaVersionString);
        }
        if (versionFromString == -1) {
            versionFromString = 6;
        }
        return versionFromString;
    }

    private static int getVersionFromJavaSpecificationVersion(String javaSpecVersionString) {
        try {
            String[] parts = javaSpecVersionString.split("[._]");
            int firstVer = Integer.parseInt(parts[0]);
            // Old 1.x strings use the second part, so "1.8.0" gives 8, while "17.0.1" gives 17.
            return (firstVer == 1 && parts.length > 1) ? Integer.parseInt(parts[1]) : firstVer;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static int extractBeginningInt(String javaVersionString) {
        try {
            StringBuilder javaVersionBuilder = new StringBuilder();
            for (int i = 0; i < javaVersionString.length(); i++) {
                char ch = javaVersionString.charAt(i);
                if (!Character.isDigit(ch)) {
                    break;
                }
                javaVersionBuilder.append(ch);
            }
            // A string starting with a non-digit leaves the builder empty, parseInt then fails,
            // and the result is -1.
            return Integer.parseInt(javaVersionBuilder.toString());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
