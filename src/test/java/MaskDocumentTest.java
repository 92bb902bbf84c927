/*
 * Exercises MaskDocument directly, with no client running. Each test builds a document from a
 * mask, inserts and removes text, and compares the whole text after each step.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The rules of a formatted field's document. */
public class MaskDocumentTest {

    static String text(MaskDocument doc) throws Exception {
        return doc.getText(0, doc.getLength());
    }

    @Test
    public void charactersFillMatchingPlacesOverLiterals() throws Exception {
        // Blank places show the space fill character, and the dash is a literal that stays put.
        MaskDocument doc = new MaskDocument("AA-00", new MaskMacros(), ' ', 0x40, null);
        assertEquals("  -  ", text(doc));
        doc.insertString(0, "a1", null);
        // 'a' is stored in uppercase in the first letter place, and '1' does not fit the next
        // letter place, so it is dropped.
        assertEquals("A -  ", text(doc));
        doc.insertString(1, "b12", null);
        assertEquals("AB-12", text(doc));
        doc.insertString(5, "3", null);
        assertEquals("AB-12", text(doc));
        doc.remove(1, 3);
        // Removing positions 1 to 3 blanks B and 1 in place, keeps the literal, and does not shift
        // the 2.
        assertEquals("A - 2", text(doc));
        doc.remove(0, 5);
        assertEquals("  -  ", text(doc));
    }

    @Test
    public void rightJustifiedFieldsEnterFromTheRight() throws Exception {
        MaskDocument doc = new MaskDocument("##.##", new MaskMacros(), ' ', 0, null);
        doc.rightJust = true;
        doc.maxChr = doc.template().length();
        doc.insertString(0, "12", null);
        assertEquals("  .12", text(doc));
        doc.insertString(0, "3", null);
        // Right-justified entry pushes the digits left across the literal, and a removal shifts
        // them back to the right.
        assertEquals(" 1.23", text(doc));
        doc.remove(4, 1);
        assertEquals("  .12", text(doc));
    }
}
