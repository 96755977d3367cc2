package app.consent;

/**
 * Possible user consent values: unknown, no and yes.
 */
public interface ConsentValue {
    /**
     * Unknown is -1, kept apart from an explicit NO of 0.
     */
    byte UNKNOWN = -1;
    byte NO = 0;
    byte YES = 1;
}
