package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * The lines of a text resource, read by line number: the string table, where the line is the
 * string id, and the resource packs, where the line is the entry.
 */
public class StringTable {
    private Vector lines = new Vector();

    public StringTable(String resource) {
        try {
            InputStream in = StringTable.class.getResourceAsStream(resource);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            String text = new String(bytes.toByteArray(), "UTF-8");
            int start = 0;
            for (int i = 0; i <= text.length(); i++) {
                if (i == text.length() || text.charAt(i) == '\n') {
                    lines.addElement(text.substring(start, i).trim());
                    start = i + 1;
                }
            }
        } catch (Exception e) {
            System.out.println("Unable to read " + resource);
        }
    }

    /** The line, or "" past the end. */
    public String get(int id) {
        return id >= 0 && id < lines.size() ? (String) lines.elementAt(id) : "";
    }
}
