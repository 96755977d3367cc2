package org.obvivex.sysutillib.bitmap.output.save;

public enum SaveDIR {
	DCIM,PICTURES,APPPICTURES;

    /**
     * @return A shallow copy of all of the enum values.
     */
    public static SaveDIR[] allValues() {
        // A new array per call, in declaration order.
        SaveDIR allValues[] = {DCIM, PICTURES,APPPICTURES};
        return allValues;
    }
}
