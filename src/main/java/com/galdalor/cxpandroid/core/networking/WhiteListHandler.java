package com.galdalor.cxpandroid.core.networking;

import com.galdalor.cxpandroid.configurations.inner.CxpConfigurationManager;

import java.net.URI;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Class to handle white list of the domain
 * Identifies if some domain is whitelisted
 */
public class WhiteListHandler {

    private static final String WILDCARD = "*";
    private static final String HTTP_PROTOCOL = "http";
    private static final String HTTPS_PROTOCOL = "https";

    /**
     * An entry of exactly "*" allows every URL, even before the URL is parsed.
     */
    public boolean shouldAllowRequest(String url){
        List<String> domainAccess = getAllowedDomains();
        if (domainAccess.contains(WILDCARD)){
            return true;
        }

        URI uri = URI.create(url);
        String scheme = uri.getScheme();
        // Schemes are case-insensitive, so "HTTP" is checked as "http"; "ftp" takes the
        // pass-through branch.
        if (scheme.equalsIgnoreCase(HTTP_PROTOCOL) || scheme.equalsIgnoreCase(HTTPS_PROTOCOL)){
            // Only the scheme and authority are compared. This also takes care of reserved
            // characters like '?', '&', like 'http://facebook.com/covers/?type=a&b=c'
            String baseUrl = scheme.toLowerCase(Locale.ROOT) + "://" + uri.getRawAuthority();
            // iterating the whitelist
            for (String item : domainAccess) {
                // checking if the url the webviews attempts to load matches
                // any allowed domains listed in the domain access parameter
                String itemPattern = toPattern(item);
                // The pattern must match the whole baseUrl, not just a prefix.
                if (baseUrl.matches(itemPattern)){
                    // if it does, allow the url load in the webview
                    return true;
                }
            }
            return false;
        } else {
            // for any other protocols present in the whitelist,
            // let hybrid take care of it, otherwise the hybrid
            // components would stop working from now on
            return true;
        }
    }

    private static String toPattern(String item) {
        StringBuilder pattern = new StringBuilder();
        String[] parts = item.split(Pattern.quote(WILDCARD), -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                pattern.append(".*");
            }
            if (!parts[i].isEmpty()) {
                pattern.append(Pattern.quote(parts[i]));
            }
        }
        return pattern.toString();
    }

    protected List<String> getAllowedDomains() {
        return CxpConfigurationManager.getConfiguration().getDomainAccess();
    }
}
