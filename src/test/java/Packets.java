/** Builds packet data in the stand-in's script notation, as README's table lays it out. */
final class Packets {
    private Packets() {
    }

    static String b(int... bytes) {
        StringBuilder s = new StringBuilder();
        for (int v : bytes) s.append(String.format("\\x%02X", v & 0xff));
        return s.toString();
    }

    /** A length, two bytes, then the text. */
    static String s(String text) {
        int length = HostStandIn.decode(text).length;
        return b(length >> 8, length) + text;
    }

    /** Column, line, width and height in hundredths of a cell. */
    static String place(int col, int line, int width, int height) {
        return b(col * 100 >> 8, col * 100, line * 100 >> 8, line * 100, width * 100 >> 8, width * 100,
                height * 100 >> 8, height * 100);
    }

    static String button(int ctl, int sub, String place, String title, String options, String list) {
        return b(ctl >> 8, ctl, sub) + place + s(title) + s("") + s(options) + s("") + s(list) + s("");
    }

    static String text(int ctl, String place, String options, String format, String initial, char sep) {
        return text(ctl, 0, place, options, format, initial, sep);
    }

    static String text(int ctl, int hotKey, String place, String options, String format, String initial, char sep) {
        return b(ctl >> 8, ctl) + place + b(hotKey, 0, 40) + s("") + s("") + s(options) + s(format) + s(initial)
                + s("") + s("") + sep;
    }
}
