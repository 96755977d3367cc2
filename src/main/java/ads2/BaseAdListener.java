package ads2;

/** The common parent of the ad listeners. */
public interface BaseAdListener {
}
