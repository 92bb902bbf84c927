/**
 * Holds font settings: justification, an ampl flag and an options string, empty by default.
 */
public class PvxFont {

    String fntOpt;
    boolean imAmpl;
    String fntSpecs;
    int justifi = 0;

    public PvxFont() {
        fntOpt = "";
    }

    public PvxFont(int justification, boolean ampl, String fontSpecs, String fontOptions) {

        imAmpl = ampl;
        justifi = justification;
        fntOpt = fontOptions;
    }
}
