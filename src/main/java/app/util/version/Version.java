/*
 * Parses, formats and compares three-part version numbers with an optional pre-release suffix
 * after the patch. A part written "X" is stored as -1 and acts as a wildcard in equals, so a
 * version with any X part equals every other version. isOlderThan compares the numbers as they
 * are, so -1 counts as lower than 0. The pre-release text is kept for formatting, but equals and
 * isOlderThan ignore it.
 */
package app.util.version;

import app.util.Converter;
import app.util.StringUtils;

public class Version {

    private int major;
    private int minor;
    private int patch;
    /**
     * Null for versions built with the three-argument constructor; format treats null and blank
     * alike.
     */
    private String preRelease;

    public static Version parse(String str) {
        if (StringUtils.isBlank(str)) {
            return zero();
        }
        int[] numbers = new int[3];
        // "1.2.3-beta" splits into "1", "2" and "3-beta". Parts past the third are ignored, and
        // missing parts stay 0, so "2" gives 2.0.0.
        String[] split = str.split("\\.");
        String preRelease = "";
        for (int i = 0; i < split.length && i < 3; i++) {
            String number = split[i];
            if (i == 2) {
                int indexOf = number.indexOf("-");
                if (indexOf != -1) {
                    String trimmed = number.substring(0, indexOf);
                    // A trailing hyphen with nothing after it leaves the pre-release empty.
                    if (indexOf + 1 < number.length()) {
                        preRelease = number.substring(indexOf + 1);
                    }
                    number = trimmed;
                }
            }
            try {
                // Blank parts give 0 through Converter.parseInt, and non-numeric parts give 0
                // through the catch, so "1..5" gives 1.0.5.
                numbers[i] = "X".equalsIgnoreCase(number) ? -1 : Converter.parseInt(number);
            } catch (NumberFormatException e) {
                numbers[i] = 0;
            }
        }
        return new Version(numbers[0], numbers[1], numbers[2], preRelease);
    }

    public static Version zero() {
        return new Version(0, 0, 0);
    }

    public int getMajor() {
        return this.major;
    }

    public int getMinor() {
        return this.minor;
    }

    public int getPatch() {
        return this.patch;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj instanceof Version) {
            Version other = (Version) obj;
            // A wildcard in any part of either side makes the versions equal regardless of the
            // rest, so 1.X.0 equals 2.5.7.
            if (this.major == -1
                    || other.getMajor() == -1
                    || this.minor == -1
                    || other.getMinor() == -1
                    || this.patch == -1
                    || other.getPatch() == -1) {
                return true;
            }
            if (this.major == other.getMajor()
                    && this.minor == other.getMinor()
                    && this.patch == other.getPatch()) {
                return true;
            }
            return false;
        }
        return false;
    }

    public String format() {
        StringBuilder format = new StringBuilder();
        // -1 prints back as X, so parsing "1.X.3" and formatting it gives "1.X.3".
        format.append(this.major == -1 ? "X" : this.major);
        format.append(".");
        format.append(this.minor == -1 ? "X" : this.minor);
        format.append(".");
        format.append(this.patch == -1 ? "X" : this.patch);      
        if (StringUtils.isNotBlank(this.preRelease)) {
            format.append("-");
            format.append(this.preRelease);
        }
        return format.toString();
    }

    /**
     * Compares major, then minor, then patch. Equal versions are not older, and the pre-release is
     * ignored, so 1.2.3-beta is not older than 1.2.3.
     */
    public boolean isOlderThan(Version version) {
        if (getMajor() < version.getMajor()) {
            return true;
        }
        if (getMajor() > version.getMajor()) {
            return false;
        }
        if (getMinor() < version.getMinor()) {
            return true;
        }
        if (getMinor() > version.getMinor()) {
            return false;
        }
        if (getPatch() < version.getPatch()) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return format();
    }

    public Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    public Version(int major, int minor, int patch, String preRelease) {
        this(major, minor, patch);
        this.preRelease = preRelease;
    }
}
