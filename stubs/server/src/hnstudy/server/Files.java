// Backend stand-in for the hnstudy app: files. /haip-file/upload and /upload-many store multipart
// uploads in memory; /haip-file/download?fileUrl= and any CDN-style path serve them back (with
// Range). Seed files are made at start from short specs in seed.json "files": "pdf:text" (a one-page
// PDF), "png:#rrggbb" (a solid image), "wav:seconds" (the placeholder video: silent PCM audio of that
// length), "zip:text" (docx/apk placeholders), "html:text", "file:name" (a file in data/).
package hnstudy.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Files {

    private Files() {
    }

    static void register(Server s) {
        Store store = s.store();
        s.on("/haip-file/upload", r -> {
            Req.Part part = r.parts.stream().filter(p -> p.name.equals("file")).findFirst()
                    .orElseThrow(() -> new Server.Fail(Server.REFUSED, "请选择要上传的文件"));
            return save(store, part);
        });
        s.on("/haip-file/upload-many", r -> {
            List<String> paths = new ArrayList<>();
            for (Req.Part p : r.parts) if (p.name.equals("files")) paths.add(save(store, p));
            if (paths.isEmpty()) throw new Server.Fail(Server.REFUSED, "请选择要上传的文件");
            return paths;
        });
        s.on("/haip-file/download", r -> serveStatic(store, r.str("fileUrl")));
    }

    private static String save(Store store, Req.Part part) {
        String name = part.fileName.isEmpty() ? "file" : part.fileName.replaceAll("[^\\w.\\-]", "_");
        String path = "files/upload/" + LocalDate.now().toString().replace("-", "") + "/"
                + Long.toString(store.newId(), 36) + "-" + name;
        put(store, path, name, part.bytes);
        return path;
    }

    /** Stores the file under the path, named name, with the content type its name gives. */
    static void put(Store store, String path, String name, byte[] bytes) {
        store.putFile(path, new Store.StoredFile(name, typeOf(name), bytes));
    }

    static Server.Reply serveStatic(Store store, String path) {
        Store.StoredFile f = store.file(path);
        if (f == null) throw new Server.Fail(404, 404, "文件或接口不存在: " + path, "");
        return Server.file(f);
    }

    /** Sends the file; a "Range: bytes=a-b" request gets 206 and that part. */
    static void send(HttpExchange ex, Store.StoredFile f) throws IOException {
        try (ex) {
            int from = 0;
            int to = f.bytes.length - 1;
            int status = 200;
            String range = ex.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=") && f.bytes.length > 0) {
                String[] ends = range.substring(6).split("-", -1);
                from = ends[0].isEmpty() ? 0 : (int) Math.min(Long.parseLong(ends[0]), to);
                if (ends.length > 1 && !ends[1].isEmpty()) to = (int) Math.min(Long.parseLong(ends[1]), to);
                status = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + f.bytes.length);
            }
            ex.getResponseHeaders().set("Content-Type", f.type);
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            ex.getResponseHeaders().set("Content-Disposition", "inline; filename=\"" + f.name + "\"");
            int length = Math.max(0, to - from + 1);
            ex.sendResponseHeaders(status, length == 0 ? -1 : length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(f.bytes, from, length);
            }
        }
    }

    static String typeOf(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".docx")) return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        if (n.endsWith(".html")) return "text/html;charset=UTF-8";
        return "application/octet-stream";
    }

    /** Makes the seed files from their specs. */
    static void seed(Store store, JsonObject specs, Path dataDir) throws IOException {
        if (specs == null) return;
        for (Map.Entry<String, com.google.gson.JsonElement> e : specs.entrySet()) {
            String spec = e.getValue().getAsString();
            String kind = spec.substring(0, spec.indexOf(':'));
            String arg = spec.substring(spec.indexOf(':') + 1);
            byte[] bytes = switch (kind) {
                case "pdf" -> pdf(arg);
                case "png" -> png(Integer.parseInt(arg.substring(1), 16));
                case "wav" -> wav(Integer.parseInt(arg));
                case "zip" -> zip(arg);
                case "html" -> ("<html><body><p>" + arg + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                case "file" -> java.nio.file.Files.readAllBytes(dataDir.resolve(arg));
                default -> throw new IllegalArgumentException("unknown file spec " + spec);
            };
            put(store, e.getKey(), e.getKey().substring(e.getKey().lastIndexOf('/') + 1), bytes);
        }
    }

    /** A one-page PDF showing the (ASCII) text. */
    static byte[] pdf(String text) {
        String stream = "BT /F1 14 Tf 40 780 Td (" + text.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A 64x64 PNG of one colour. */
    static byte[] png(int rgb) {
        int size = 64;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[raw.length + 64];
        byte[] packed = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", packed);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Silent 8 kHz 8-bit mono PCM WAV of the given length. */
    static byte[] wav(int seconds) {
        int samples = 8000 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.ISO_8859_1)).putInt(36 + samples).put("WAVE".getBytes(StandardCharsets.ISO_8859_1));
        b.put("fmt ".getBytes(StandardCharsets.ISO_8859_1)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.ISO_8859_1)).putInt(samples);
        while (b.hasRemaining()) b.put((byte) 0x80);
        return b.array();
    }

    /** A zip holding one text entry (placeholder for docx templates and the update apk). */
    static byte[] zip(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry("README.txt"));
            z.write(text.getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return out.toByteArray();
    }
}
