/** Logs errors that the user is not told about. */
public final class ErrorLog {
    public static void log(Throwable t) {
        t.printStackTrace();
    }
}
