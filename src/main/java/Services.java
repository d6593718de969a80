/**
 * The program's shared services.
 */
public final class Services {

    private static Settings settings;
    private static Transfers transfers;

    /** @return The settings kept in the record store. */
    public static synchronized Settings getSettings() {
        if (settings == null) {
            settings = new Settings();
        }
        return settings;
    }

    public static synchronized Transfers getTransfers() {
        if (transfers == null) {
            transfers = new Transfers();
        }
        return transfers;
    }
}
