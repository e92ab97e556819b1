/*
 * Submits a score by building a GET URL from the player name, the score, separators produced by
 * scramble and a fresh random token, then reading the reply. sendRequest rebuilds the URL on every
 * pass and returns 1 when the reply is accepted, or -1 for any other reply or a network error.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class ScoreClient
{
    private String nameParam = "?jmeno=";
    /**
     * Sixteen values, each combined with a random nibble in buildToken.
     */
    private char[] key = {3, 14, 7, 0, 9, 12, 5, 10, 1, 15, 6, 11, 2, 8, 13, 4};
    private char[] saltB = {'&', 'U', '>', 'Q', '#', 'F', '{'};
    private char[] saltC = {'&', 'N', '<', ']', '`'};
    private char[] saltD = {'&', 'M', '"', 'F', '{'};
    private char[] token = new char[32];
    public Random random = new Random();

    public final int sendRequest(int score, String serverUrl, String playerName)
    {
        int result = 0;
        String response = null;
        // There is no retry limit: the loop repeats as long as each reply has 'e' at index 5, with
        // a new token every pass.
        while (result == 0)
        {
            String requestUrl = serverUrl + this.nameParam + playerName + scramble(this.saltB) + String.valueOf(score) + scramble(this.saltC) + "acme" + scramble(this.saltD) + buildToken();

            try
            {
                response = httpGet(requestUrl);
                // 'o' at the start means accepted, 'e' at index 5 means retry
                if (response.startsWith("o"))
                {
                    result = 1;
                }
                else if (response.length() > 5 && response.charAt(5) == 'e')
                {
                    result = 0;
                }
                else
                {
                    result = -1;
                }
            }
            catch (IOException e)
            {
                // An IOException from the connection ends the loop at once with -1.
                return -1;
            }
        }
        return result;
    }

    private String buildToken()
    {
        for (int i = 0; i < 16; i++)
        {
            // nextInt() % 16 lies in -15..15, so Math.abs gives 0..15.
            int r = Math.abs(this.random.nextInt() % 16);
            // Each key entry yields two letters, key XOR r and then r, both offset by 65 into
            // 'A'..'P'; a key value of 9 with r 12 gives 5, so 'F', then 'M'.
            this.token[(i * 2)] = ((char)((this.key[i] ^ r) + 65));
            this.token[(i * 2 + 1)] = ((char)(r + 65));
        }
        String result = "";
        for (int i = 0; i < 32; i++) {
            result += this.token[i];
        }
        return result;
    }

    /**
     * Each output char is the input char XOR the previous input char, starting from 0, so the
     * first char passes unchanged; input 'A','C' gives 'A' then 'A' ^ 'C', which is 2.
     */
    private static String scramble(char[] data)
    {
        String result = "";
        char prev = '\000';
        for (int i = 0; i < data.length; i++)
        {
            char cur = data[i];
            result += (char)(data[i] ^ prev);
            prev = cur;
        }
        return result;
    }

    private static String httpGet(String url)
            throws IOException
    {
        HttpConnection hc = null;
        InputStream in = null;
        String body = null;
        try
        {
            hc = (HttpConnection)Connector.open(url);
            hc.setRequestMethod("GET");
            in = hc.openInputStream();
            // getLength returns -1 when the length is unknown, so the else branch then reads byte
            // by byte until end of stream.
            int len = (int)hc.getLength();
            if (len > 0)
            {
                byte[] data = new byte[len];
                new DataInputStream(in).readFully(data);
                // Converts the bytes with the platform default encoding.
                body = new String(data);
            }
            else
            {
                StringBuffer sb = new StringBuffer();
                int ch;
                while ((ch = in.read()) != -1)
                    sb.append((char)ch);
                body = sb.toString();
            }
        }
        finally
        {
            // Both the stream and the connection are closed even when reading throws; the
            // exception still reaches sendRequest.
            if (in != null) {
                in.close();
            }
            if (hc != null) {
                hc.close();
            }
        }
        if (body == null) {
            body = "";
        }
        return body;
    }
}
