package org.obvivex.sysutillib.io;

public enum FileLocation {
	RESOURCE,ASSERT,SDCARD;

    /**
     * @return A shallow copy of all of the enum values.
     */
    public static FileLocation[] allValues() {
        // A new array per call, in declaration order.
        FileLocation allValues[] = {RESOURCE, ASSERT,SDCARD};
        return allValues;
    }
}
