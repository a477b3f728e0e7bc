package com.galdalor.cxpandroid.configurations.inner;

import android.content.Context;

import com.galdalor.cxpandroid.configurations.CxpConfiguration;
import com.galdalor.cxpandroid.core.utils.CxpLogger;
import com.galdalor.cxpandroid.core.utils.StringUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the library configuration from the assets and keeps it for the whole process.
 */
public class CxpConfigurationManager {

    private static CxpConfiguration configuration;
    private final String logTag = CxpConfigurationManager.class.getSimpleName();
    private Context context;

    public CxpConfigurationManager(Context context) {
        this.context = context;
    }

    /**
     * Reads and parses the asset at the given path on the calling thread, and keeps the result
     * for getConfiguration. A missing or malformed file throws, since nothing in the library
     * works without a configuration.
     * @param path - Asset path of the JSON configuration
     * @return the parsed configuration
     */
    public CxpConfiguration getConfigurationFromFile(String path) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(path);
            String content = new StringUtils().getStringFromInputStream(inputStream);
            CxpConfiguration parsed = new Gson().fromJson(content, CxpConfiguration.class);
            if (parsed == null) {
                throw new IllegalStateException("Configuration file is empty: " + path);
            }
            configuration = parsed;
        } catch (IOException e) {
            CxpLogger.error(logTag, "Configuration file could not be read: " + path);
            throw new IllegalStateException("Configuration file could not be read: " + path, e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignore) {
                    ignore.printStackTrace();
                }
            }
        }
        return configuration;
    }

    /**
     * Returns the same instance on every call, or null before a configuration file was read.
     */
    public static CxpConfiguration getConfiguration() {
        return configuration;
    }
}
