/*
 * Plain JUnit checks of two pure helpers, with no Robolectric runner. getTypeOf maps a name's
 * suffix, ignoring case, to a type code, and formatFileSize scales a byte count by 1024.
 */
package com.welbevik.alldocumentviewermanager;

import static org.junit.Assert.assertEquals;

import com.welbevik.alldocumentviewermanager.extra.AppUtils;

import org.junit.Test;

public class RulesTest {
    @Test
    public void typeCodesFollowTheNameSuffixIgnoringCase() {
        // A.PDF maps as a.pdf would, and an unknown suffix such as .png gives 0.
        String[][] cases = {{"a.PDF", "1"}, {"a.potm", "2"}, {"a.xltm", "3"}, {"a.dotx", "4"}, {"a.txt", "5"}, {"a.png", "0"}};
        for (String[] c : cases) {
            assertEquals(c[0], Integer.parseInt(c[1]), DocSubCatActivity.getTypeOf(c[0]));
        }
    }

    @Test
    public void fileSizesUseTheLargestUnitOf1024() {
        assertEquals("0", AppUtils.formatFileSize(0));
        assertEquals("1,023 B", AppUtils.formatFileSize(1023));
        // 1536 / 1024 = 1.5, so the result is KB with one decimal; 0 gives a bare 0 with no unit.
        assertEquals("1.5 KB", AppUtils.formatFileSize(1536));
        assertEquals("5 MB", AppUtils.formatFileSize(5L * 1024 * 1024));
    }
}
