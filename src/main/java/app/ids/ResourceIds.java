package app.ids;

/**
 * Holds one compiled resource id, fixed once when the class loads.
 */
public abstract class ResourceIds {
    public static final int resourceId;

    static {
        // Compiled Android resource id
        resourceId = 2131230857;
    }
}
