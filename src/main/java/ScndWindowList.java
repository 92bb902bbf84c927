import java.util.Vector;

class ScndWindowList {

    int[] x;
    Vector prevWind = new Vector();

    /**
     * Slot 0 is marked used, so automatic numbering starts at 1.
     */
    ScndWindowList() {
        x = new int[255];
        for (int i = 0; i < 255; i++) {
            x[i] = 0;
        }
        x[0] = 1;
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
                if (x[i] == 0) {
                    windNum = i;
                    x[i] = 1;
                    i = 256;  // to exit
                }
            }
            // add the number to prevWind
            Integer windNumI = new Integer(windNum);
            prevWind.add(windNumI);

            return windNum;
        } else {
            if (x[requestNum] == 0) {
                x[requestNum] = 1;
				Integer requestNumI = new Integer(requestNum);
				prevWind.add(requestNumI);

                return requestNum;
            } else {
                System.out.println(" this number is already assigned ");
                return 256;
            }
        }
    }

	public void dropWindNum(int wndNum) {
		// sets the numbers to zero and removes from prev
		x[wndNum] = 0;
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
		Integer i;

		i = (Integer) prevWind.lastElement();
		return i.intValue();
	}
}
