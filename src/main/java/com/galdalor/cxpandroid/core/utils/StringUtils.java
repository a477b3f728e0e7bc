package com.galdalor.cxpandroid.core.utils;

import com.galdalor.cxpandroid.rendering.inner.web.CxpWebChildRenderer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * String helpers used by networking, templates and the web views.
 */
public class StringUtils {

    /**
     * Reads the whole stream as UTF-8 text. The stream is left open for the caller.
     */
    public String getStringFromInputStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
        }
        return outputStream.toString("UTF-8");
    }

    /**
     * Builds a JavaScript object literal, e.g. {'key':'value'}, from the map. Keys and values are
     * escaped for single-quoted literals inside a javascript: URL; a null value becomes null.
     */
    public static String getJsDictionaryFrom(Map<String, String> map) {
        StringBuilder stringBuilder = new StringBuilder("{");
        if (map != null) {
            boolean first = true;
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (!first) {
                    stringBuilder.append(',');
                }
                first = false;
                stringBuilder.append('\'').append(CxpWebChildRenderer.escapeJs(entry.getKey())).append("':");
                if (entry.getValue() == null) {
                    stringBuilder.append("null");
                } else {
                    stringBuilder.append('\'').append(CxpWebChildRenderer.escapeJs(entry.getValue())).append('\'');
                }
            }
        }
        return stringBuilder.append('}').toString();
    }
}
