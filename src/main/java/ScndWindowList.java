import java.util.Vector;

class ScndWindowList {

    int[] inUse;
    Vector prevWind = new Vector();

    /**
     * Slot 0 is marked used, so automatic numbering starts at 1.
     */
    ScndWindowList() {
        inUse = new int[255];
        for (int i = 0; i < 255; i++) {
            inUse[i] = 0;
        }
        inUse[0] = 1;
    }

    /**
     * A requestNum of 0 takes the lowest free number from 1 to 254; any other value claims that
     * exact number and must be below 255. 256 means none was given.
     */
    public int getWindNumber(int requestNum) {

        int windNum = 256;

        if (requestNum == 0) {
            //look for an available number
            for (int i = 0; i < 255; i++) {
                if (inUse[i] == 0) {
                    windNum = i;
                    inUse[i] = 1;
                    i = 256;  // to exit
                }
            }
            // add the number to prevWind
            prevWind.add(new Integer(windNum));

            return windNum;
        } else {
            if (inUse[requestNum] == 0) {
                inUse[requestNum] = 1;
				prevWind.add(new Integer(requestNum));

                return requestNum;
            } else {
                System.out.println(" this number is already assigned ");
                return 256;
            }
        }
    }

	public void dropWindNum(int wndNum) {
		// sets the numbers to zero and removes from prev
		inUse[wndNum] = 0;
		Integer i = new Integer(wndNum);
		if (prevWind.contains(i)) {
			prevWind.removeElement(i);
		}
	}

	/**
	 * Throws NoSuchElementException when no number is held.
	 */
	public int getLastWindow() {
		// returns the last number entered in to prevWind vector without removing it.
		return ((Integer) prevWind.lastElement()).intValue();
	}
}
