package com.selrotra.tenement.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the backend stand-in (see Backend): one request to /mobile/index.php. The query string, a
 * form-urlencoded POST body and the text parts of a multipart/form-data body are read into one map of
 * parameters (UTF-8; a body value replaces a query value of the same name); the file parts of a
 * multipart body go to {@link #files()}.
 */
public class Request {

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)(?:^|[;\\s])filename=\"([^\"]*)\"");

    private final Backend backend;
    private final String method;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    private final Map<String, String> fileNames = new HashMap<String, String>();

    Request(Backend backend, HttpExchange ex) throws IOException {
        this.backend = backend;
        this.method = ex.getRequestMethod();
        readUrlEncoded(ex.getRequestURI().getRawQuery());
        byte[] body = Backend.readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            readMultipart(body, boundary(type));
        } else if (body.length > 0) {
            readUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** "GET" or "POST". */
    public String method() {
        return method;
    }

    /** The parameter, or null when the request has none of that name. */
    public String get(String name) {
        return params.get(name);
    }

    /** The parameter, or dflt when the request has none of that name. */
    public String get(String name, String dflt) {
        String v = params.get(name);
        return v == null ? dflt : v;
    }

    /** All parameters, in the order they came. */
    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    /** File parts of a multipart body: part name → content. */
    public Map<String, byte[]> files() {
        return Collections.unmodifiableMap(files);
    }

    /** The file name the client gave for a file part, or null. */
    public String fileName(String part) {
        return fileNames.get(part);
    }

    public Backend backend() {
        return backend;
    }

    /** Same as backend().image(name). */
    public String image(String name) {
        return backend.image(name);
    }

    private void readUrlEncoded(String s) {
        if (s == null) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String boundary(String type) {
        for (String p : type.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                String b = p.substring("boundary=".length());
                return b.startsWith("\"") && b.endsWith("\"") ? b.substring(1, b.length() - 1) : b;
            }
        }
        throw new IllegalArgumentException("multipart body without boundary: " + type);
    }

    /** Parts are "--boundary CRLF headers CRLF CRLF content CRLF", the last delimiter ends with "--". */
    private void readMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            int head = indexOf(body, headEnd, start);
            if (next < 0 || head < 0) {
                break;
            }
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + headEnd.length, next - 2);
            String name = attribute(NAME, headers);
            String fileName = attribute(FILENAME, headers);
            if (name != null) {
                if (fileName != null) {
                    files.put(name, content);
                    fileNames.put(name, fileName);
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attribute(Pattern p, String headers) {
        Matcher m = p.matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
