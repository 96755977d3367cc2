package support;

/** What an ad call returned, with a message about it. */
public class AdResult {
    private final Object data;
    private final String message;

    public AdResult(Object data, String message) {
        this.data = data;
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
