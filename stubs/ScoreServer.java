// A stand-in for the game's score server, not the real one. It takes what ScoreClient sends,
// GET ?jmeno=NAME&skore=SCORE&hra=GAME&kod=TOKEN, prints and keeps each entry in memory,
// and answers "ok" to a request with a name, a score and a token, "denied" to anything else.
// Start: java stubs/ScoreServer.java [port]  (8765 by default, the port of texts[8] in t.t)

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public class ScoreServer
{
    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        List<String> entries = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&"))
            {
                int eq = pair.indexOf('=');
                if (eq > 0)
                {
                    query.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            String name = query.get("jmeno");
            String score = query.get("skore");
            String token = query.get("kod");
            String answer = "denied";
            if (name != null && !name.isEmpty() && score != null && score.matches("[0-9]+") && token != null && token.matches("[A-P]{32}"))
            {
                entries.add(name + " " + score + " " + query.get("hra"));
                System.out.println("score " + entries.size() + ": " + entries.get(entries.size() - 1));
                answer = "ok";
            }
            byte[] body = answer.getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(body);
            }
        });
        server.start();
        System.out.println("score server on port " + port);
    }
}
