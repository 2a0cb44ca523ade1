package com.IxsaNia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in (stubs/) for the theme server, themes.example: GET /IxsaNiaPlayer/themes/<file> over
 * https serves stubs/data/themes/<file> (configs.ini, each pack's pack.ini, preset.ini and
 * previews); plain http, any other path, or one leaving that folder, gets 404.
 */
public class ThemeServerStub implements HttpHandler {
    private static final String PREFIX = "/IxsaNiaPlayer/themes/";
    private static final File ROOT = new File("stubs/data/themes");

    public static void install() {
        StubServer.route("themes.example", new ThemeServerStub());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File root = ROOT.getCanonicalFile();
        File file = path.startsWith(PREFIX) ? new File(root, path.substring(PREFIX.length())).getCanonicalFile() : root;
        if (!(exchange instanceof HttpsExchange) || !"GET".equals(exchange.getRequestMethod()) || !file.getPath().startsWith(root.getPath() + File.separator)
                || !file.isFile()) {
            StubServer.send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            return;
        }
        StubServer.send(exchange, 200, file.getName().endsWith(".png") ? "image/png" : "text/plain",
                Files.readAllBytes(file.toPath()));
    }
}
