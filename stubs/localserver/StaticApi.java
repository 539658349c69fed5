package localserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The static files the configuration points at: GET /static/{name} answers a file it keeps, with
 * its content type. It keeps the home screen's COVID banner leaflet (covid.pdf, a one-page PDF) and
 * its video (covid.mp4, an MP4 header with no media). Placeholders: sample text, no real content.
 */
public final class StaticApi implements LocalServer.ApiPart {

    private static final Map<String, String[]> FILES = new ConcurrentHashMap<>();

    static {
        FILES.put("covid.pdf", new String[]{"application/pdf", pdf("Coronavirus (COVID-19): placeholder leaflet")});
        // ftyp box: size 24, brand isom, version 0x200, compatible brands isom and mp41.
        FILES.put("covid.mp4", new String[]{"video/mp4", "\0\0\0\u0018ftypisom\0\0\u0002\0isommp41"});
    }

    @Override
    public void register(LocalServer server) {
        server.route("GET", "/static/([^/]+)", this::get);
    }

    private LocalServer.Response get(LocalServer.Request request) {
        String[] file = FILES.get(request.params.get(0));
        if (file == null) {
            return LocalServer.Response.text(404, "no such file");
        }
        return new LocalServer.Response(200, file[0], file[1]);
    }

    /** A one-page PDF showing one line of text, with a correct cross-reference table. */
    private static String pdf(String text) {
        String content = "BT /F1 18 Tf 72 720 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format("%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return out.toString();
    }
}
