// Stand-in backend for the tests (not part of the app): see StubServer.
package com.evrenia.taoke.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend (test only): path to handler. The same path answers under every host name,
 * since all the app's placeholder hosts are one backend. Exact paths are tried first, then
 * prefixes (REST-style paths), then suffixes (web pages, images).
 */
public final class Routes {

    public interface Handler {
        Reply handle(StubRequest req) throws Exception;
    }

    private final Map<String, Handler> exact = new LinkedHashMap<>();
    private final List<String[]> prefixKeys = new ArrayList<>();
    private final List<Handler> prefixHandlers = new ArrayList<>();
    private final List<String> suffixKeys = new ArrayList<>();
    private final List<Handler> suffixHandlers = new ArrayList<>();

    public void path(String path, Handler handler) {
        exact.put(path, handler);
    }

    public void prefix(String prefix, Handler handler) {
        prefixKeys.add(new String[]{prefix});
        prefixHandlers.add(handler);
    }

    public void suffix(String suffix, Handler handler) {
        suffixKeys.add(suffix);
        suffixHandlers.add(handler);
    }

    public Handler find(String path) {
        Handler h = exact.get(path);
        if (h != null) {
            return h;
        }
        for (int i = 0; i < prefixKeys.size(); i++) {
            if (path.startsWith(prefixKeys.get(i)[0])) {
                return prefixHandlers.get(i);
            }
        }
        String lower = path.toLowerCase();
        for (int i = 0; i < suffixKeys.size(); i++) {
            if (lower.endsWith(suffixKeys.get(i))) {
                return suffixHandlers.get(i);
            }
        }
        return null;
    }
}
