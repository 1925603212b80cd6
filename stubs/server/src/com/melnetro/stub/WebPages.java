/*
 * Stand-in server (stubs/server): the plain HTML that its web pages share. The pages talk to the
 * app through window.melnetro, the bridge that the app's BrowserActivity registers.
 */
package com.melnetro.stub;

final class WebPages {
    private WebPages() {
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head>\n"
                + "<body>\n<h1>" + escape(title) + "</h1>\n" + body + "\n</body></html>\n";
    }

    /** A script that hands data to a bridge method once the page has loaded. */
    static String callBridge(String method, String json) {
        return "<script>window.onload = function () { if (window.melnetro) { window.melnetro." + method
                + "(" + jsString(json) + "); } };</script>";
    }

    static String jsString(String text) {
        StringBuilder sb = new StringBuilder("'");
        for (char c : text.toCharArray()) {
            if (c == '\'' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '<') {
                sb.append("\\x3c");
            } else {
                sb.append(c);
            }
        }
        return sb.append('\'').toString();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
