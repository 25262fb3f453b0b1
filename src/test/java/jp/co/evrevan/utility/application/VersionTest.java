/*
 * Checks Version.compare: parts compare as numbers, a missing part counts as zero, so 1.2 equals
 * 1.2.0 but is less than 1.2.1, and null or empty comes out less than 1.0.0.
 */
package jp.co.evrevan.utility.application;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The rule that the update notice and the force update rest on.
 */
public class VersionTest {

    @Test
    public void comparesPartByPartAndNoVersionIsNeverGreater() {
        // Numeric, not textual: as text "10" would sort before "9".
        assertEquals(Version.COMPARE.GREATER, Version.compare("1.2.10", "1.2.9"));
        assertEquals(Version.COMPARE.LESS, Version.compare("1.2", "1.2.1"));
        assertEquals(Version.COMPARE.EQUAL, Version.compare("1.2.0", "1.2"));
        assertEquals(Version.COMPARE.LESS, Version.compare(null, "1.0.0"));
        assertEquals(Version.COMPARE.LESS, Version.compare("", "1.0.0"));
    }
}
