// Stand-in for the game's online score server, written for local runs and tests.
// Run: java stubs/ScoreServer.java <port>. Scores are kept in memory only.
// A POST with form fields name and score stores the entry and answers "YES" then the
// best 10 entries as "name<TAB>score" lines (score descending, ties: earlier first);
// a missing or invalid field answers an error status line and stores nothing.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
    record Entry(String name, int score) {}

    static final List<Entry> scores = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ScoreServer::handle);
        server.start();
        System.out.println("ScoreServer listening on http://127.0.0.1:" + port + "/");
    }

    static void handle(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(405, -1);
            ex.close();
            return;
        }
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String name = form.get("name");
        String score = form.get("score");
        StringBuilder reply = new StringBuilder();
        if (name == null || name.isEmpty() || name.matches(".*[\\t\\r\\n].*")) {
            reply.append("Invalid name\n");
        } else if (score == null || !score.matches("-?\\d{1,9}")) {
            reply.append("Invalid score\n");
        } else {
            scores.add(new Entry(name, Integer.parseInt(score)));
            scores.sort((a, b) -> Integer.compare(b.score(), a.score())); // stable: ties keep order
            reply.append("YES\n");
            for (int i = 0; i < scores.size() && i < 10; i++) {
                reply.append(scores.get(i).name()).append('\t').append(scores.get(i).score()).append('\n');
            }
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
