// DOMParser polyfill: gives parseFromString(text, "text/html") to old WebViews whose DOMParser only parses XML.
(function (win) {
    var NativeParser = win.DOMParser;

    function parsesHtml() {
        try {
            return !!new NativeParser().parseFromString("", "text/html");
        } catch (e) {
            return false;
        }
    }

    if (NativeParser && parsesHtml()) {
        return;
    }

    function DOMParser() {
    }

    DOMParser.prototype.parseFromString = function (text, type) {
        if (/^\s*text\/html\s*(?:;|$)/i.test(type)) {
            var doc = document.implementation.createHTMLDocument("");
            if (/<html[\s>]/i.test(text)) {
                doc.documentElement.innerHTML = text.replace(/^[\s\S]*?<html[^>]*>|<\/html>[\s\S]*$/gi, "");
            } else {
                doc.body.innerHTML = text;
            }
            return doc;
        }
        return new NativeParser().parseFromString(text, type);
    };

    win.DOMParser = DOMParser;
})(window);
