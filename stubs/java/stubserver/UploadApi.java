/*
 * Stand-in for the upload storage (rest/UploadService.java, normally at
 * https://storage.uploads.example/): POST /files?fileName=&fileVersion=&useBuffer= with a
 * multipart body (the app's part is "uploadedfile") stores the file under the upload folder and
 * answers {"FilePath":"files/<id>/<name>"} (UPPER_CAMEL_CASE, as ImageUploader reads it; no
 * leading slash, since ImageUploadTask appends it to its own prefix). GET /files/<id>/<name>
 * gives the stored bytes back.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class UploadApi {

    private final Path dir;
    /** Content type of each stored file, by its FilePath. */
    private final Map<String, String> types = new LinkedHashMap<>();
    private long next = 1;

    UploadApi(Path dir) {
        this.dir = dir;
    }

    void handle(Exchange ex) throws IOException {
        if ("POST".equals(ex.method) && ex.segments.size() == 1) {
            upload(ex);
        } else if ("GET".equals(ex.method) && ex.segments.size() == 3) {
            String path = ex.path();
            String type = types.get(path);
            Path file = dir.resolve(ex.segments.get(1)).resolve(ex.segments.get(2));
            if (type == null || !Files.isRegularFile(file)) {
                StubServer.send(ex.http, 404, "text/plain; charset=utf-8", ("No file " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                StubServer.send(ex.http, 200, type, Files.readAllBytes(file));
            }
        } else {
            StubServer.send(ex.http, 404, "text/plain; charset=utf-8", ("No route /" + ex.path()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void upload(Exchange ex) throws IOException {
        String contentType = ex.header("Content-Type");
        Part part = null;
        if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            String boundary = null;
            for (String p : contentType.split(";")) {
                p = p.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
            }
            if (boundary != null) part = firstFilePart(ex.body, boundary);
        }
        if (part == null) {
            reply(ex, 400, null);
            return;
        }
        String name = ex.param("fileName");
        if (name == null || name.trim().isEmpty()) name = part.fileName;
        if (name == null || name.trim().isEmpty()) name = "upload";
        name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        String version = ex.param("fileVersion");
        String id = String.format(Locale.ROOT, "%06d", next++) + (version != null && version.matches("\\d+") ? "-v" + version : "");
        Path folder = dir.resolve(id);
        Files.createDirectories(folder);
        Files.write(folder.resolve(name), part.content);
        String path = "files/" + id + "/" + name;
        types.put(path, part.contentType != null ? part.contentType : "application/octet-stream");
        reply(ex, 200, path);
    }

    private static void reply(Exchange ex, int status, String path) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("FilePath", path);
        StubServer.sendJson(ex.http, status, StubServer.API_GSON.toJson(o));
    }

    private static final class Part {
        String fileName, contentType;
        byte[] content;
    }

    /** The first part of a multipart body that carries a filename (or the first part at all). */
    static Part firstFilePart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Part first = null;
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0) break;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersEnd + 4);
            if (next < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    int i = lower.indexOf("filename=\"");
                    if (i >= 0) {
                        int end = line.indexOf('"', i + 10);
                        part.fileName = line.substring(i + 10, end < 0 ? line.length() : end);
                    }
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(13).trim();
                }
            }
            part.content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next);
            if (part.fileName != null) return part;
            if (first == null) first = part;
            pos = next + 2;
        }
        return first;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
