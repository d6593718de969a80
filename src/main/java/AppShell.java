/** The application shell: the ScreenManager under the name the browser uses. */
public final class AppShell extends ScreenManager {
}
