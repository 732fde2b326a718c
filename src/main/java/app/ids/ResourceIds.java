package app.ids;

/**
 * Holds one compiled resource id, fixed once when the class loads.
 */
public abstract class ResourceIds {
    public static final int resourceId;

    static {
        // Compiled Android resource id
        int id = 2131230857;

        resourceId = id;
    }
}
