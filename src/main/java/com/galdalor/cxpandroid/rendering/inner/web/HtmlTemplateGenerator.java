/*
 * Builds a widget's HTML page by reading the widget template from the app's assets and replacing
 * placeholder comments with tags. The replacements run in a fixed order: custom styles, the
 * platform script, the default shared scripts with the configured context roots, launchpad
 * dependencies, extra libraries, custom scripts, and finally the title set to the item id. Each
 * list-driven step is skipped when the map or its list is null, which leaves that placeholder in
 * the page. An IOException while opening or reading the asset becomes a MissingTemplateException.
 */
package com.galdalor.cxpandroid.rendering.inner.web;

import android.content.Context;
import android.content.res.AssetManager;

import com.galdalor.cxpandroid.configurations.inner.CxpConfigurationManager;
import com.galdalor.cxpandroid.core.errorhandling.MissingTemplateException;
import com.galdalor.cxpandroid.core.utils.CxpLogger;
import com.galdalor.cxpandroid.core.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class HtmlTemplateGenerator {

    private final String logTag = HtmlTemplateGenerator.class.getSimpleName();

    public String getHtmlTemplate(
            Context context,
            Map<String, List<String>> htmlMandatoryLibs,
            String id
    ) {
        InputStream inputStream;
        AssetManager assetManager = context.getAssets();
        String htmlTemplate;

        try {
            CxpLogger.debug(logTag, "Template started to generate");

            inputStream = assetManager.open("backbase/cxp/html/widget_template.html");
            htmlTemplate = new StringUtils().getStringFromInputStream(inputStream);

            htmlTemplate = injectStyles(htmlTemplate, htmlMandatoryLibs);

            htmlTemplate = injectPlatformDependent(htmlTemplate);

            htmlTemplate = injectDefaultDependent(htmlTemplate);

            htmlTemplate = injectLaunchpadDependencies(htmlTemplate, htmlMandatoryLibs);

            htmlTemplate = injectExtraLibs(htmlTemplate, htmlMandatoryLibs);

            htmlTemplate = injectScripts(htmlTemplate, htmlMandatoryLibs);

            // String.replace swaps every occurrence, so a placeholder repeated in the template is
            // filled everywhere.
            htmlTemplate = htmlTemplate.replace("<!--% title %-->", id);

            CxpLogger.debug(logTag, "Template generation finished");
        } catch (IOException e) {
            throw new MissingTemplateException("Html Template is missing from backbase/cxp/html/widget_template.html");
        }

        return htmlTemplate;
    }

    /**
     * Each style path becomes one stylesheet link, in list order. For example, [a.css, b.css]
     * yields two link tags. An empty list removes the placeholder, while a null list leaves it in
     * place.
     */
    private String injectStyles(String htmlTemplate, Map<String, List<String>> htmlMandatoryLibs) {
        String result = htmlTemplate;
        CxpLogger.debug(logTag, "Injecting styles on the template");
        if (htmlMandatoryLibs != null && htmlMandatoryLibs.get("<!--% custom styles %-->") != null) {
            StringBuilder stringBuilder = new StringBuilder();

            for (String customStyle : htmlMandatoryLibs.get("<!--% custom styles %-->")) {
                stringBuilder.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + customStyle + "\">");
            }

            result = htmlTemplate.replace("<!--% custom styles %-->", stringBuilder.toString());
        }
        return result;
    }

    private String injectPlatformDependent(String htmlTemplate) {
        CxpLogger.debug(logTag, "Injecting platform dependent libraries on the template");
        // The relative path resolves against the base URL the renderer passes to
        // loadDataWithBaseURL.
        return htmlTemplate.replace("<!--% platform dependent %-->", "<script src=\"cxp/js/dist/android-render.min.js\"></script>");
    }

    /**
     * Reads both context roots from the configuration on each call. The shim receives contextRoot
     * as both contextRoot and contextPath. The FastClick setup calls $ immediately, so a $
     * function must be defined before that inline script runs.
     */
    private String injectDefaultDependent(String htmlTemplate) {
        String contextRoot = CxpConfigurationManager.getConfiguration().getContextRoot();
        String remoteContextRoot = CxpConfigurationManager.getConfiguration().getRemoteContextRoot();

        CxpLogger.debug(logTag, "Injecting default libraries on the template");
        return htmlTemplate.replace("<!--% default dependencies %-->",
                "<script src=\"cxp/js/shared/dom-parser-polyfill.js\"></script>" +
                        "<script src=\"cxp/js/shared/fastclick.js\"></script>" +
                        "<script src=\"cxp/js/shared/portal-client-shim.js\"></script>" +
                        "<script>$(function() {" +
                        "FastClick.attach(document.body);" +
                        "});</script>" +
                        "<script>(function() { " +
                        "setupPortalShim(" +
                        "window, " +
                        "{ contextRoot:\"" + contextRoot + "\"," +
                        "contextPath:\"" + contextRoot + "\", " +
                        "remoteContextRoot: '" + remoteContextRoot + "'" +
                        "}" +
                        "); " +
                        "})(); " +
                        "</script>" +
                        "<script src=\"cxp/js/shared/b-modules.js\"></script>"
        );
    }

    /**
     * Each dependency becomes a script src tag, in list order.
     */
    private String injectLaunchpadDependencies(String htmlTemplate, Map<String, List<String>> htmlMandatoryLibs) {
        String result = htmlTemplate;
        CxpLogger.debug(logTag, "Injecting Launchpad libraries on the template");

        if (htmlMandatoryLibs != null && htmlMandatoryLibs.get("<!--% launchpad dependencies %-->") != null) {
            StringBuilder stringBuilder = new StringBuilder();

            for (String launchPadDependency : htmlMandatoryLibs.get("<!--% launchpad dependencies %-->")) {
                stringBuilder.append("<script src=\"" + launchPadDependency + "\"></script>");
            }

            result = htmlTemplate.replace("<!--% launchpad dependencies %-->", stringBuilder.toString());
        }
        return result;
    }

    /**
     * Works like the launchpad step: one script src tag per extra library, in list order.
     */
    private String injectExtraLibs(String htmlTemplate, Map<String, List<String>> htmlMandatoryLibs) {
        String result = htmlTemplate;
        CxpLogger.debug(logTag, "Injecting extra libraries on the template");
        if (htmlMandatoryLibs != null && htmlMandatoryLibs.get("<!--% extra libraries %-->") != null) {
            StringBuilder stringBuilder = new StringBuilder();

            for (String extraLibrary : htmlMandatoryLibs.get("<!--% extra libraries %-->")) {
                stringBuilder.append("<script src=\"" + extraLibrary + "\"></script>");
            }

            result = htmlTemplate.replace("<!--% extra libraries %-->", stringBuilder.toString());
        }
        return result;
    }

    /**
     * Unlike the other list steps, each entry here is raw script text placed inside an inline
     * script tag, not a src path.
     */
    private String injectScripts(String htmlTemplate, Map<String, List<String>> htmlMandatoryLibs) {
        String result = htmlTemplate;
        CxpLogger.debug(logTag, "Injecting scripts on the template");
        if (htmlMandatoryLibs != null && htmlMandatoryLibs.get("<!--% custom scripts %-->") != null) {
            StringBuilder stringBuilder = new StringBuilder();

            for (String script : htmlMandatoryLibs.get("<!--% custom scripts %-->")) {
                stringBuilder.append("<script>" + script + "</script>");
            }

            result = htmlTemplate.replace("<!--% custom scripts %-->", stringBuilder.toString());
        }
        return result;
    }
}
