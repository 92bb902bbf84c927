/**
 * Node object of a tree control: its index among the node texts it was built from, and the text
 * that the tree shows, compares and builds paths from.
 */
public class PvxNode {

    int index;
    String text;

    public PvxNode(int index, String text) {
        this.index = index;
        this.text = text;
    }

    public String toString() {
        return text;
    }
}
