import javax.microedition.lcdui.Canvas;

/** A key press: its code and game action. */
public final class KeyEvent {
    private final int code;
    private final int gameAction;

    public KeyEvent(int code, String name, int gameAction) {
        this.code = code;
        this.gameAction = gameAction;
    }

    public int getCode() {
        return code;
    }

    public int getGameAction() {
        return gameAction;
    }

    /** The left soft key. */
    public boolean isMenuKey() {
        return code == -6;
    }

    /** The right soft key. */
    public boolean isBackKey() {
        return code == -7;
    }

    /** The clear key. */
    public boolean isDeleteKey() {
        return code == -8;
    }

    /** @param n The digit of a game key: 1 (GAME_A), 3 (GAME_B), 7 (GAME_C) or 9 (GAME_D) */
    public boolean isGameAction(int n) {
        return gameAction >= Canvas.GAME_A && gameAction <= Canvas.GAME_D
                && "1379".charAt(gameAction - Canvas.GAME_A) == '0' + n;
    }
}
