/*
 * Loses level 1 with a score of 40, enters a name, and then sends the score table three ways: with
 * nothing listening, to a local server that answers with no body or "nope", and to the stub score
 * server. Only the stub's "ok" shows Sent and sets saveData[35] to 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

// Job 9: the score table shows the five best scores; select sends the new ones to the score server.
public class ScoreTableTest
{
    @Test
    public void sendNewScores() throws Exception
    {
        Phone.startToMenu("SOFT1");
        Phone.playLevel(1);
        Phone.loseLevel(40);
        // UP turns the name's first letter from a to b, which gives baaa.
        Phone.tap("UP");
        Phone.tap("SELECT");
        Phone.framesUntil("the menu", () -> Game.nextScreen == 0);
        int score = Game.highScores[0];

        Phone.openMenuItem(3);
        // Each row is the rank, then the score as five digits ending in a shown 0. A score of 40
        // gives 100400, and the second row reads 200050 with the name "taz ".
        assertTrue(Phone.seen().contains("1" + (score < 100 ? "00" : "0") + score + "0  baaa\n200050  taz \n"));
        Phone.tap("SELECT");
        Phone.frames(1);
        assertTrue(Phone.seen().contains("Failed\nBack\n"));
        assertEquals(0, Game.saveData[35]);
        Phone.tap("SOFT2");
        Phone.framesUntil("the menu", () -> Game.nextScreen == 0);

        // a server that answers with no body, then with a short one that is no "ok"
        HttpServer replies = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        String[] reply = new String[1];
        // Answers every request with reply[0], so the loop below can change the body between
        // sends.
        replies.createContext("/", exchange -> {
            byte[] body = reply[0].getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        replies.start();
        for (String body : new String[] {"", "nope"})
        {
            reply[0] = body;
            Phone.openMenuItem(3);
            Phone.tap("SELECT");
            Phone.frames(1);
            assertTrue(Phone.seen().contains("Failed\nBack\n"));
            Phone.tap("SOFT2");
            Phone.framesUntil("the menu", () -> Game.nextScreen == 0);
        }
        replies.stop(0);
        assertEquals(0, Game.saveData[35]);

        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java").redirectErrorStream(true).start();
        try
        {
            BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
            // Waiting for the startup line ensures the server is listening before the send.
            assertTrue(out.readLine().startsWith("score server on port 8765"));
            Phone.openMenuItem(3);
            Phone.tap("SELECT");
            Phone.frames(1);
            assertTrue(Phone.seen().contains("Sent\nBack\n"));
            assertEquals(1, Game.saveData[35]);
            // The server received ten times the stored score, with the game name acme.
            assertEquals("score 1: baaa " + score * 10 + " acme", out.readLine());
        }
        finally
        {
            server.destroy();
        }
    }
}
