/*
 * Stand-in support: the simulated card that the card-reader stand-ins (BasicOper, SSCardReader) read.
 * The card is a UTF-8 file of key=value lines named by the system property "stub.card"
 * (README, "Simulated card"). No property or no file means no card in the reader.
 */
package stub;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SimulatedCard {

    /**
     * The card's fields, or null when there is no card.
     */
    public static Map<String, String> read() {
        String path = System.getProperty("stub.card");
        if (path == null) {
            return null;
        }
        Map<String, String> card = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                if (!line.startsWith("#") && eq > 0) {
                    card.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (IOException e) {
            return null;
        }
        return card;
    }

    /**
     * A field of the card, "" when the card does not have it.
     */
    public static String field(Map<String, String> card, String key) {
        String value = card.get(key);
        return value == null ? "" : value;
    }
}
