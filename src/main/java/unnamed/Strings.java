package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * The game's text table, read once from the UTF-8 resource /strings.txt of KEY=value lines. A
 * value keeps its own leading and trailing spaces.
 */
public final class Strings {

    private static final Hashtable table = new Hashtable();

    static {
        try {
            InputStream in = Strings.class.getResourceAsStream("/strings.txt");
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer line = new StringBuffer();
            for (int c = reader.read(); ; c = reader.read()) {
                if (c == -1 || c == '\n') {
                    String text = line.toString();
                    int split = text.indexOf('=');
                    if (split > 0) {
                        table.put(text.substring(0, split), text.substring(split + 1));
                    }
                    line.setLength(0);
                    if (c == -1) {
                        break;
                    }
                } else if (c != '\r') {
                    line.append((char) c);
                }
            }
            reader.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Returns the text stored under key
    public static String get(String key) {
        return (String) table.get(key);
    }
}
