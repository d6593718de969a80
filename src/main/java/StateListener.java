/** Receives the result of a command, a dialog or a window: the pressed button as type. */
public interface StateListener {
    void handleCommand(int cmd, int type, Object obj);
}
