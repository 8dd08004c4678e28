// Stand-in for xUtils 2 (not served): the body parameters of an HttpUtils_2 request, text and files.
// A file part makes the body multipart/form-data.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    private final Map<String, String> texts = new LinkedHashMap<String, String>();
    private final Map<String, File> files = new LinkedHashMap<String, File>();

    public void addBodyParameter(String name, String value) {
        texts.put(name, value);
    }

    public void addBodyParameter(String name, File file) {
        files.put(name, file);
    }

    /** The same parameters as loopj parameters; fails when a file cannot be read. */
    public com.loopj.android.http.RequestParams toLoopjParams() throws FileNotFoundException {
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        for (Map.Entry<String, String> e : texts.entrySet()) {
            params.put(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, File> e : files.entrySet()) {
            params.put(e.getKey(), e.getValue());
        }
        return params;
    }
}
