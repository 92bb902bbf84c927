/*
 * Drives the client's drawing functions from the host side and checks the graphic objects they
 * leave on the high canvas. Each test sends function strings and calls sync, then reads back
 * state. last() takes the newest object in the end layer of the canvas's linked list, and paint()
 * renders the whole canvas into an off-screen image. The canvas field is set once for the class,
 * so each test runs on top of the objects and layers that earlier tests left behind.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

/** ESC m n drawing functions add their graphic objects, which paint. */
public class DrawingTest extends ClientHarness {
    /**
     * Set once in start(); every test uses this same canvas of the one client.
     */
    static JavXTextPlane canvas;

    @BeforeClass
    public static void start() throws Exception {
        startClient();
        canvas = window().highCanvas;
    }

    /**
     * Expects the end layer to be non-empty and its last element to be a graphicObj, so callers
     * send and call sync() before reading it.
     */
    static graphicObj last() {
        ImageVector layer = canvas.lnkedList.end.val;
        return (graphicObj) layer.elementAt(layer.size() - 1);
    }

    /**
     * Renders the canvas at its current size through onEdt. BufferedImage rejects a zero width or
     * height, so the canvas must already be laid out.
     */
    static BufferedImage paint() throws Exception {
        return onEdt(new Callable<BufferedImage>() {
            public BufferedImage call() {
                BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
                canvas.paint(image.getGraphics());
                return image;
            }
        });
    }

    @Test
    public void drawingFunctionsAddObjectsThatPaint() throws Exception {
        // There are twelve slots for nine functions, so the last three stay 0. The expected string
        // below counts on that, so adding a function changes it.
        int[] types = new int[12];
        // The first entry chains three functions in one send, and only the object of the last one
        // is recorded.
        String[] functions = {
            fn(16, 0, 1, 0, 2, 0, 0) + fn(17, 0, 1, 0, 4) + fn(10, 0, 16, 0, 16, 1, 0, 1, 0),
            fn(9, 0, 0, 0, 0, 1, 0, 1, 0),
            fn(11, 0, 32, 0, 32, 0, 64, 0, 32, 0, 48, 0, 64),
            fn(12, 2, 0, 2, 0, 0, 64, 0, 50),
            fn(13, 2, 0, 2, 0, 0, 64, 0, 50),
            fn(14, 2, 0, 2, 0, 0, 64),
            fn(8, 0, 0, 0, 0, 0, 64, 0, 64, 5, '!', 's', 't', 'o', 'p'),
            fn(26, 0, 0, 2, 0, 0, 0, 0, 0, 4, 'T', 'e', 'x', 't', 0),
            fn(28, 3, 0, 3, 0, 4, 0, 4, 0, 0, 2, 3, 'B', 'o', 'x'),
        };
        for (int i = 0; i < functions.length; i++) {
            send(functions[i]);
            // Syncing after each function keeps each recorded type tied to the function just sent.
            sync();
            types[i] = last().getType();
        }
        assertEquals("[3, 2, 4, 5, 6, 7, 1, 8, 9, 0, 0, 0]", java.util.Arrays.toString(types));
        send(fn(8, 0, 0, 0, 0, 0, 64, 0, 64, 6, '!', 'c', 'h', 'e', 'c', 'k'));
        sync();
        assertTrue(last().imageWidth > 0);
        BufferedImage image = paint();
        // Samples the painted image at x = 12 * canvas.w and y = 6 * canvas.w (with w = 8 that is
        // pixel 96, 48) and expects pure blue there.
        assertEquals(new Color(0, 0, 255).getRGB(), image.getRGB(canvas.w * 12, canvas.w * 6));
    }

    @Test
    public void drawnTextShowsOnTheScreen() throws Exception {
        send(fn(26, 3, 0, 3, 0, 0, 0, 0, 0, 4, 'T', 'e', 'x', 't', 0));
        sync();
        // Pauses so the drawing can reach the screen before the capture.
        robot.delay(500);
        Point at = canvas.getLocationOnScreen();
        // Positions are two-byte values in units of canvas.w / 16. The bytes 3, 0 give 0x0300 =
        // 768, so the capture starts 768 * w / 16 = 48 * w pixels in on both axes and covers four
        // characters of one font line.
        BufferedImage shot = robot.createScreenCapture(new Rectangle(at.x + 0x0300 * canvas.w / 16,
                at.y + 0x0300 * canvas.w / 16, 4 * canvas.w, canvas.fntHLine));
        int marked = 0;
        for (int x = 0; x < shot.getWidth(); x++) {
            // Counts pixels that differ from the top-left one; any count above zero shows
            // something was drawn over the background.
            for (int y = 0; y < shot.getHeight(); y++) if (shot.getRGB(x, y) != shot.getRGB(0, 0)) marked++;
        }
        assertTrue(marked > 0);
    }

    @Test
    public void ratiosUnderOneHundredAndTheDefault() throws Exception {
        send(fn(13, 2, 0, 2, 0, 0, 64, 0, 50));
        sync();
        // The size bytes 0, 64 scale by canvas.w / 16, so with w = 8 this gives r = 32.
        int r = 64 * canvas.w / 16;
        // With the trailing bytes 0, 50, the object's A is r and its B is four times r.
        assertEquals(r, last().getA());
        assertEquals(r * 4, last().getB());
        send(fn(14, 2, 0, 2, 0, 0, 64));
        sync();
        // Without those bytes, both A and B come out as 2 * r.
        assertEquals(r * 2, last().getA());
        assertEquals(r * 2, last().getB());
    }

    @Test
    public void aTileNarrowerThanTheImageIsClipped() throws Exception {
        send(fn(8, 0, 0, 0, 0, 0, 16, 0, 64, 5, '!', 's', 't', 'o', 'p', 0, 3));
        sync();
        final graphicObj tile = last();
        assertEquals("[0, 0]", onEdt(new Callable<String>() {
            public String call() {
                // getDrawsRequired runs before setCtr(0), and only then are the extents read. The
                // callable returns both differences, so one assertion checks that the source
                // extents equal the drawn width and height.
                tile.getDrawsRequired();
                tile.setCtr(0);
                int width = tile.getA() - tile.getX(), height = tile.getB() - tile.getY();
                return java.util.Arrays.toString(new int[] {tile.getSrcA() - width, tile.getSrcB() - height});
            }
        }));
    }

    @Test
    public void titlesAndTextEndingInTheMnemonicAmpersandPaint() throws Exception {
        send(fn(18, 5, 'S', 'e', 'r', 'i', 'f', 0, 100, 1, '&'), fn(28, 3, 0, 3, 0, 4, 0, 4, 0, 0, 2, 4, 'B', 'o', 'x', '&'),
                fn(26, 3, 0, 6, 0, 0, 0, 0, 0, 5, 'T', 'e', 'x', 't', '&', 0));
        sync();
        // There is no assertion here: the test passes when painting with these objects throws
        // nothing.
        paint();
    }

    @Test
    public void boxAttributesFontsAndLayers() throws Exception {
        send(fn(1, 0, 2, 0, 2, 10, 4, 0, 255));
        sync();
        assertEquals('A', canvas.screenBuffer[2][2]);
        assertEquals('E', canvas.screenBuffer[2][3]);
        assertEquals('D', canvas.screenBuffer[5][11]);
        // A cell inside the box carries the graphics attribute.
        assertTrue(canvas.attrb[3][2].graphics);
        send(fn(7, 2, 1, 4), "r");
        sync();
        assertFalse(canvas.curAttrb.graphics);
        assertTrue(canvas.curAttrb.revVid);
        send("\\eER" + fn(7, 0x10, 1, 4));
        sync();
        assertTrue(canvas.curAttrb.graphics);
        send("\\eGE" + fn(7, 6, 0));
        sync();
        assertEquals(6, canvas.curAttrb.forGround);
        // The text is drawn between SB and SF, and its pen colour is then read from the new
        // object.
        send("\\eSB" + fn(26, 0, 0, 2, 0, 0, 0, 0, 0, 3, 'D', 'i', 'm', 0), "\\eSF");
        sync();
        assertEquals(14, last().getPenColor());
        send(fn(18, 5, 'S', 'e', 'r', 'i', 'f', 0, 100, 1, 'B'));
        sync();
        // The font function changes the spec of the end layer, not of a single object, and the
        // size comes from the canvas font.
        assertEquals("Serif-bold-" + canvas.font.getSize(), canvas.lnkedList.end.val.getFntSpecs());
        // Naming a layer and then drawing makes that layer the end of the list.
        send(fn(25, 156, 5, 'l', 'a', 'y', 'e', 'r'), fn(10, 0, 0, 0, 0, 0, 16, 0, 16));
        sync();
        assertEquals("layer", canvas.lnkedList.end.val.getVectorName());
        send(fn(25, 169, 5, 'l', 'a', 'y', 'e', 'r'));
        sync();
        // A disabled layer stays in the list, and the paint below must still succeed while it is
        // present.
        assertFalse(canvas.lnkedList.getEntry("layer").getEnabled());
        paint();
        send(fn(25, 158, 5, 'l', 'a', 'y', 'e', 'r'));
        sync();
        // After this call the name is gone from the list.
        assertFalse(canvas.lnkedList.contains("layer"));
    }
}
