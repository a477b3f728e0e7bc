package com.galdalor.cxpandroid.configurations.inner;

import java.util.List;

/**
 * Libraries and scripts injected into the widget HTML template. A list missing from the
 * configuration stays null, and its placeholder is left in the template.
 */
public class Template {

    private List<String> styles;
    private List<String> scripts;
    private List<String> extraLibraries;
    private List<String> launchpadDependencies;

    /**
     * Stylesheet hrefs.
     */
    public List<String> getStyles() {
        return styles;
    }

    /**
     * Inline JavaScript bodies.
     */
    public List<String> getScripts() {
        return scripts;
    }

    /**
     * Script URLs.
     */
    public List<String> getExtraLibraries() {
        return extraLibraries;
    }

    /**
     * Script URLs.
     */
    public List<String> getLaunchpadDependencies() {
        return launchpadDependencies;
    }
}
