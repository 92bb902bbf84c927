/*
 * Keeps a text field's content the same length as its format: the constructor turns each format
 * character into a rule, either a macro's or a literal, and fills the text with template().
 * insertString and remove override the document's own editing and reach the real text only through
 * the superclass calls, so edits stay within the mask. Options bit 0x40 uppercases input before
 * matching; with rightJust set, edits go through the shifting branches and chrCtr is checked
 * against maxChr.
 */
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A document that always holds its mask: each position has a rule, typing overwrites the
 * character there instead of growing the text, and removing writes the template back. While
 * rightJust is set, characters enter at the right and push the earlier ones left.
 */
public class MaskDocument extends PlainDocument {
    /**
     * One MaskElement per format character, in order; its size is the length of the text.
     */
    Vector pattern = new Vector();
    MaskMacros macros;
    char blank;
    int options;
    boolean rightJust = false;
    int maxChr;
    /**
     * Counts characters entered at the right; checked against maxChr and set back to 0 only by a
     * remove that spans the whole text.
     */
    int chrCtr;
    ConnectionControl applet;

    public MaskDocument(String format, MaskMacros macros, char blank, int options, ConnectionControl appl) {
        this.macros = macros;
        this.blank = blank;
        this.options = options;
        applet = appl;
        for (int i = 0; i < format.length(); i++) {
            char chr = format.charAt(i);
            if (macros.containsMacro(chr)) pattern.addElement(macros.getMacro(chr));
            else pattern.addElement(new MaskLiteral(chr));
        }
        try {
            // The superclass call, since the overriding insertString would try to match the
            // template's blanks against the rules.
            super.insertString(0, template(), null);
        } catch (BadLocationException e) {}
    }

    public MaskElement getRule(int pos) {
        return (MaskElement) pattern.elementAt(pos);
    }

    /** The empty mask: literals in place, blanks where a character is to be typed. */
    public String template() {
        StringBuffer template = new StringBuffer();
        for (int i = 0; i < pattern.size(); i++) {
            if (getRule(i) instanceof MaskLiteral) template.append(((MaskLiteral) getRule(i)).chr);
            else template.append(blank);
        }
        return template.toString();
    }

    private boolean isLiteral(int pos) {
        return getRule(pos) instanceof MaskLiteral;
    }

    private void setContent(char[] content) throws BadLocationException {
        super.remove(0, getLength());
        super.insertString(0, new String(content), null);
    }

    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if ((options & 0x40) != 0) str = str.toUpperCase();
        char[] content = getText(0, getLength()).toCharArray();
        for (int s = 0; s < str.length(); s++) {
            char chr = str.charAt(s);
            if (rightJust) {
                // Characters enter at the last place that is not a literal. With format ##-## and
                // blank ' ', typing 1 shifts the other digit places left to give '  - 1', and then
                // 2 gives '  -12'.
                int last = content.length - 1;
                while (last >= 0 && isLiteral(last)) last--;
                if (last < 0 || chrCtr >= maxChr || !getRule(last).match(chr)) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
                int prev = -1;
                for (int i = 0; i <= last; i++) {
                    if (isLiteral(i)) continue;
                    if (prev >= 0) content[prev] = content[i];
                    prev = i;
                }
                content[last] = chr;
                chrCtr++;
                setContent(content);
                continue;
            }
            // Literals that the character does not match are stepped over.
            while (offs < content.length && isLiteral(offs) && !getRule(offs).match(chr)) offs++;
            // Stops at the first character that no rule takes: the characters before it stay and
            // the rest of str is dropped. With (###), typing 5 at offset 0 steps over '(' and
            // lands at 1.
            if (offs >= content.length || !getRule(offs).match(chr)) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
            // Replaces one character in place, so the length never changes.
            super.remove(offs, 1);
            super.insertString(offs, String.valueOf(chr), a);
            content[offs++] = chr;
        }
    }

    public void remove(int offs, int len) throws BadLocationException {
        String template = template();
        char[] content = getText(0, getLength()).toCharArray();
        if (rightJust && len < content.length) {
            // The characters left of the removed ones move right, as they came in.
            for (int n = 0; n < len; n++) {
                int prev = -1;
                for (int i = content.length - 1; i >= 0; i--) {
                    if (isLiteral(i)) continue;
                    if (prev >= 0) content[prev] = content[i];
                    prev = i;
                }
                // The leftmost entry place is left blank, so one removal from '  -12' gives '  -
                // 1', whatever offs is.
                if (prev >= 0) content[prev] = blank;
            }
            setContent(content);
            return;
        }
        if (len >= content.length) chrCtr = 0;
        super.remove(offs, len);
        // Writes back the template's characters for the removed range, literals and blanks,
        // keeping the length.
        super.insertString(offs, template.substring(offs, offs + len), null);
    }
}
