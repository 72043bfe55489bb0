package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * HTTP client of the online score table. A submit posts
 * <code>name=..&amp;score=..</code> to {@link AppConfig#submitTarget}; the plain
 * text UTF-8 reply is a status line ("YES" when stored, otherwise an error
 * text) followed by one <code>name&lt;TAB&gt;score</code> line per row, best first.
 * The status goes to {@link Settings#confirmText}, the rows to the table.
 */
public class ScoreBoard {
    private ScoreTable table;
    private HttpConnection conn;
    private OutputStream out;
    private InputStream in;

    public ScoreBoard(ScoreTable table) {
        this.table = table;
    }

    /** Opens a POST connection to the target; does nothing when no target is set. */
    public void open() {
        if (AppConfig.submitTarget == null || AppConfig.submitTarget.length() == 0) {
            return;
        }
        try {
            conn = (HttpConnection) Connector.open(AppConfig.submitTarget, Connector.READ_WRITE);
            conn.setRequestMethod(HttpConnection.POST);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        } catch (Exception e) {
            fail(e);
        }
    }

    /** Sends one score and reads the reply into Settings.confirmText and the table. */
    public void submit(String name, String score) {
        if (conn == null) {
            return;
        }
        try {
            byte[] body = ("name=" + encode(name) + "&score=" + encode(score)).getBytes("UTF-8");
            conn.setRequestProperty("Content-Length", String.valueOf(body.length));
            out = conn.openOutputStream();
            out.write(body);
            out.flush();
            int code = conn.getResponseCode();
            if (code != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            in = conn.openInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[256];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buf.write(chunk, 0, n);
            }
            String reply = new String(buf.toByteArray(), "UTF-8");
            if (reply.length() == 0) {
                throw new IOException("empty reply");
            }
            int start = reply.indexOf('\n');
            String status = line(reply, 0, start);
            int count = 0;
            while (start >= 0 && start + 1 < reply.length() && count < table.entries.length) {
                int end = reply.indexOf('\n', start + 1);
                String row = line(reply, start + 1, end);
                start = end;
                if (row.length() == 0) {
                    continue;
                }
                int tab = row.indexOf('\t');
                if (tab < 0) {
                    throw new IOException("bad reply");
                }
                if (table.entries[count] == null) {
                    table.entries[count] = new ScoreEntry();
                }
                table.entries[count].entryName = row.substring(0, tab);
                table.entries[count].entryScore = Integer.parseInt(row.substring(tab + 1).trim());
                count++;
            }
            for (int i = count; i < table.entries.length; i++) {
                if (table.entries[i] != null) {
                    table.entries[i].reset();
                }
            }
            table.entryCount = count;
            Settings.confirmText = status;
        } catch (Exception e) {
            fail(e);
        }
    }

    /** Closes the streams and the connection. */
    public void close() {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
        }
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
        }
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (IOException e) {
        }
        in = null;
        out = null;
        conn = null;
    }

    /** Sets an error status (never "YES") from a failed connection or reply. */
    private static void fail(Exception e) {
        String msg = e.getMessage();
        Settings.confirmText = "Error: " + (msg != null ? msg : e.toString());
    }

    /** Text of reply from index from to end (or to the end of the reply when -1), without CR. */
    private static String line(String reply, int from, int end) {
        String s = end < 0 ? reply.substring(from) : reply.substring(from, end);
        if (s.endsWith("\r")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /** Form URL encoding of the UTF-8 bytes of s. */
    private static String encode(String s) throws IOException {
        byte[] b = s.getBytes("UTF-8");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            int c = b[i] & 0xff;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.' || c == '*') {
                sb.append((char) c);
            } else if (c == ' ') {
                sb.append('+');
            } else {
                sb.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
            }
        }
        return sb.toString();
    }
}
