/*
 * Doubly linked list of ImageVector objects looked up by vector name. New entries are appended at
 * the end, and names are matched by a linear scan from the start. Lookup and removal act on the
 * first entry with a name, so later duplicates stay hidden. An enumeration follows the next links
 * from whatever entry was first when it was created.
 */
import java.util.Enumeration;
import java.util.NoSuchElementException;

class LinkedList {

    public LinkedListEntry start = null;
    public LinkedListEntry end = null;
    public int numElements;

    public LinkedList() {}

    public void addElement(ImageVector obj) {
        if(obj == null)
            throw new NullPointerException();

        LinkedListEntry newElement = new LinkedListEntry(obj);
        numElements++;
        if(start == null) {
            start = newElement;
            end = newElement;
        } else {
            end.next = newElement;
            newElement.prev = end;
            end = newElement;
        }
    }

    public boolean removeElement(String vectName) {

        if(vectName == null)
            throw new NullPointerException();

        LinkedListEntry delEntry = findEntry(vectName);
        if(delEntry == null)
            return false;
        numElements--;

        // Unlinks in place: removing the head advances start and removing the tail moves end back.
        // Removing a single entry leaves both start and end null.
        if(delEntry == start)
            start = delEntry.next;
        else
            delEntry.prev.next = delEntry.next;

        if(delEntry == end)
            end = delEntry.prev;
        else
            delEntry.next.prev = delEntry.prev;

        return true;
    }

    private LinkedListEntry findEntry(String vectName) {
        if(isEmpty() || vectName == null)
            return null;

        LinkedListEntry tmp = start;
        while(tmp != null) {
           if(((tmp.val).getVectorName()).equals(vectName))
                return tmp;
            tmp = tmp.next;
        }

        return null;
    }

    public boolean contains(String vectName) {
        return (findEntry(vectName) != null);
    }

    public ImageVector getEntry(String vectName) {
        // An unknown name makes findEntry return null, and the .val access then throws
        // NullPointerException, so call contains first.
        return findEntry(vectName).val;
    }

    public boolean isEmpty() {
        return (start == null);
    }

    public Enumeration elements() {
        return new LinkedListEnumerator(this);
    }

    public LinkedListEntry getLinkedListEntry() {
        return start;
    }

    class LinkedListEntry {
        protected ImageVector val = null;
        protected LinkedListEntry next = null;
        protected LinkedListEntry prev = null;

        public LinkedListEntry(ImageVector obj) {
            if(obj == null) {
                throw new NullPointerException();
            }
            val = obj;
        }
    }


    class LinkedListEnumerator implements Enumeration {

        protected LinkedListEntry pos;

        public LinkedListEnumerator(LinkedList list) {
            pos = list.start;
        }

        public boolean hasMoreElements() {
            return(pos != null);
        }

        public Object nextElement() {
            if(pos == null) {
                // Throws once the walk has passed the last entry.
                throw new NoSuchElementException();
            }
            LinkedListEntry tmp = pos;
            pos = pos.next;
            return tmp.val;
        }
    }



}
