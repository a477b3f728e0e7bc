// Portal modules the widget runtime uses: loading a text file by URL, and the widget object that widget scripts see.
(function (win) {
    var modules = win.b$.modules = {};

    /**
     * Reads url as text and calls onLoad(text), or onError(status). Files under file:// answer
     * with status 0, so a 0 with content counts as loaded.
     */
    modules.loadText = function (url, onLoad, onError) {
        var xhr = new XMLHttpRequest();
        xhr.onreadystatechange = function () {
            if (xhr.readyState !== 4) {
                return;
            }
            if ((xhr.status >= 200 && xhr.status < 300) || (xhr.status === 0 && xhr.responseText)) {
                onLoad(xhr.responseText);
            } else {
                onError(xhr.status);
            }
        };
        try {
            xhr.open("GET", url, true);
            xhr.send();
        } catch (e) {
            onError(0);
        }
    };

    /**
     * A widget as its scripts see it: its model item, the element it is rendered into (body) and
     * its preferences. syncedItems is the live map of synced preferences kept by the runtime.
     */
    modules.Widget = function (body, model, syncedItems) {
        this.id = model.id;
        this.name = model.name;
        this.model = model;
        this.body = body;
        this.syncedItems = syncedItems;
    };

    /**
     * A non-empty synced value wins over the model's preference of the same name; null when
     * neither is set.
     */
    modules.Widget.prototype.getPreference = function (name) {
        var synced = this.syncedItems[name];
        if (synced !== undefined && synced !== null && synced !== "") {
            return synced;
        }
        var preferences = this.model.preferences || [];
        for (var i = 0; i < preferences.length; i++) {
            if (preferences[i].name === name) {
                return preferences[i].value;
            }
        }
        return null;
    };
})(window);
