/*
 * Tests two string helpers. One builds a JavaScript object literal from a map for use in a
 * javascript: URL; the other reads a whole stream as UTF-8 text.
 */
package com.galdalor.cxpandroid.core.utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import ir.talbetix.contact.Phone;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {
    @Rule public Phone phone = new Phone();

    @Test
    public void jsDictionaryEscapesForAJavascriptUrl() {
        Map<String, String> map = new LinkedHashMap<>();
        // The key's quote, and the value's percent sign, backslash and newline, all need escaping.
        // A null value becomes the bare literal null, and the LinkedHashMap keeps the entries in
        // the asserted order.
        map.put("it's", "50% \\ off\n");
        map.put("empty", null);
        assertEquals("{'it\\'s':'50\\x25 \\\\ off\\n','empty':null}", StringUtils.getJsDictionaryFrom(map));
        assertEquals("{}", StringUtils.getJsDictionaryFrom(Collections.<String, String>emptyMap()));
    }

    @Test
    public void streamsAreReadWholeAsUtf8() throws Exception {
        StringBuilder text = new StringBuilder();
        // 3000 repeats of four two-byte characters give 24000 bytes. The text cannot come in one
        // small read, and characters fall across chunk boundaries unless the bytes are decoded as
        // a whole.
        for (int i = 0; i < 3000; i++) {
            text.append("سلام");
        }
        assertEquals(text.toString(), new StringUtils().getStringFromInputStream(
                new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.UTF_8))));
    }
}
