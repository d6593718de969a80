/** Handles the select action of a screen. */
public interface ActionHandler {
	void handleEvent(int eventId, int callId, Object param);
}
