// Stand-in for the station host: slot names and their escaping.
package javax.baja.naming;

/**
 * Slot names: letters, digits and '_' stay, a first digit and every other char become '$' and two
 * hex digits ('$u' and four for chars past 0xff).
 */
public final class SlotPath {

    public static String escape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x80 && (Character.isLetter(c) || c == '_' || (i > 0 && Character.isDigit(c))))
                b.append(c);
            else if (c <= 0xff)
                b.append('$').append(String.format("%02x", (int) c));
            else
                b.append("$u").append(String.format("%04x", (int) c));
        }
        return b.toString();
    }

    public static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '$' && i + 6 <= s.length() && s.charAt(i + 1) == 'u') {
                b.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                i += 5;
            } else if (c == '$' && i + 3 <= s.length()) {
                b.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    private SlotPath() {
    }
}
