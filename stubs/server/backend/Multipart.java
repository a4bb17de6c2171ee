/*
 * Part of the stand-in for the survey back end (registration server and company API), used by the
 * tests and by a person trying the app; not the real server.
 *
 * A small multipart/form-data parser: enough for the parts the app sends to task_status (text
 * parts "status" and "fields", and file parts named after form fields).
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {

    /** One part; fileName is null for a plain text part. */
    record Part(String name, String fileName, String contentType, byte[] data) {
        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary\\s*=\\s*(?:\"([^\"]+)\"|([^;\\s]+))");
    private static final Pattern PARAM = Pattern.compile(";\\s*([A-Za-z*]+)\\s*=\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^;]*))");
    private static final byte[] CRLF_CRLF = {'\r', '\n', '\r', '\n'};

    private Multipart() {
    }

    /** Parses a multipart/form-data body; throws IllegalArgumentException when it is malformed. */
    static List<Part> parse(String contentType, byte[] body) {
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data")) {
            throw new IllegalArgumentException("Expected a multipart/form-data body");
        }
        Matcher m = BOUNDARY.matcher(contentType);
        if (!m.find()) {
            throw new IllegalArgumentException("The multipart body has no boundary");
        }
        String boundary = m.group(1) != null ? m.group(1) : m.group(2);
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);

        List<Part> parts = new ArrayList<>();
        int pos = indexOf(body, delimiter, 0);
        if (pos < 0) {
            throw new IllegalArgumentException("The multipart body does not contain its boundary");
        }
        while (true) {
            pos += delimiter.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
                return parts; // closing delimiter
            }
            pos = skipLineEnd(body, pos);
            int headerEnd;
            int dataStart;
            if (pos + 1 < body.length && body[pos] == '\r' && body[pos + 1] == '\n') {
                headerEnd = pos; // a part without headers
                dataStart = pos + 2;
            } else {
                headerEnd = indexOf(body, CRLF_CRLF, pos);
                if (headerEnd < 0) {
                    throw new IllegalArgumentException("A multipart part has no end of headers");
                }
                dataStart = headerEnd + 4;
            }
            int dataEnd = indexOf(body, nextDelimiter, dataStart);
            if (dataEnd < 0) {
                throw new IllegalArgumentException("A multipart part is not closed");
            }
            String headers = new String(body, pos, headerEnd - pos, StandardCharsets.UTF_8);
            parts.add(makePart(headers, Arrays.copyOfRange(body, dataStart, dataEnd)));
            pos = dataEnd + 2; // at the next "--boundary"
        }
    }

    private static Part makePart(String headers, byte[] data) {
        String name = null;
        String fileName = null;
        String type = null;
        // Folded header lines are not joined: a continuation line is read as a header of its own,
        // or dropped when it has no colon.
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = line.substring(0, colon).trim().toLowerCase();
            String value = line.substring(colon + 1).trim();
            if (key.equals("content-type")) {
                type = value;
            } else if (key.equals("content-disposition")) {
                Matcher p = PARAM.matcher(value);
                while (p.find()) {
                    String v = p.group(2) != null ? p.group(2).replaceAll("\\\\(.)", "$1") : p.group(3).trim();
                    // A filename* parameter (the RFC 5987 form) matches PARAM but neither branch
                    // takes it, so a part that names its file only that way comes out as a text
                    // part with a null fileName.
                    if (p.group(1).equalsIgnoreCase("name")) {
                        name = v;
                    } else if (p.group(1).equalsIgnoreCase("filename")) {
                        fileName = v;
                    }
                }
            }
        }
        return new Part(name, fileName, type, data);
    }

    private static int skipLineEnd(byte[] b, int pos) {
        while (pos < b.length && (b[pos] == ' ' || b[pos] == '\t')) {
            pos++; // transport padding
        }
        if (pos < b.length && b[pos] == '\r') {
            pos++;
        }
        if (pos < b.length && b[pos] == '\n') {
            pos++;
        }
        return pos;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
