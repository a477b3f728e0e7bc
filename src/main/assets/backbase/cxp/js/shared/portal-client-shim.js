// Portal client shim: the portal globals a widget has on the portal server (b$.portal and its config), set up for a widget in the app's WebView.
function setupPortalShim(win, config) {
    var b$ = win.b$ = win.b$ || {};

    b$.portal = {
        // Set by renderWidget from the configuration's "portal".
        portalName: null,
        config: {
            contextRoot: config.contextRoot,
            contextPath: config.contextPath,
            remoteContextRoot: config.remoteContextRoot
        },
        // The widgets rendered in this page, by id.
        widgets: {}
    };

    return b$.portal;
}
