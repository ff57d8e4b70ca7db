/*
 * Checks how Version parses, formats, orders and compares version strings. Parsing keeps three
 * numeric parts and an optional suffix. An X part works as a wildcard in equality. Ordering
 * compares the parts as numbers.
 */
package app.util.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The version rules that the start-up update check (remote config's VERSION_* values) rests on. */
@RunWith(RobolectricTestRunner.class)
public class VersionTest {

    @Test
    public void parsesPartsSuffixAndWildcard() {
        // A full version with a suffix formats back unchanged.
        Version v = Version.parse("2.10.3-beta");
        assertEquals("2.10.3-beta", v.format());
        // A lower-case x becomes the X wildcard, and any fourth part is dropped.
        assertEquals("1.X.0", Version.parse("1.x.0.9").format());
        // A blank string yields all zeros.
        assertEquals("0.0.0", Version.parse(" ").format());
        // A part that is not a number becomes 0, and an absent patch also becomes 0.
        assertEquals("3.0.0", Version.parse("3.a").format());
    }

    @Test
    public void ordersByMajorMinorPatchAndWildcardEquals() {
        // The parts compare as numbers, not text: 9 < 10, so 1.9.9 is older.
        assertTrue(Version.parse("1.9.9").isOlderThan(Version.parse("1.10.0")));
        assertFalse(Version.parse("2.0.0").isOlderThan(Version.parse("1.99.99")));
        // The suffix plays no part in either ordering or equality.
        assertFalse(Version.parse("1.2.3-rc").isOlderThan(Version.parse("1.2.3")));
        assertEquals(Version.parse("1.2.3-rc"), Version.parse("1.2.3"));
        // X equals any value in its position, so 1.X.0 equals 1.7.0.
        assertEquals(Version.parse("1.X.0"), Version.parse("1.7.0"));
    }
}
