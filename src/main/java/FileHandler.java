import javax.microedition.io.file.FileConnection;

/**
 * Opens a file of a type the program supports.
 */
public abstract class FileHandler {

    /** Extensions of the files that are edited as text. */
    private static final String EDITABLE = " txt ini log csv xml htm html css js ";

    protected final String name;

    /** The URL of the opened file. */
    protected String url;

    protected FileHandler(String name) {
        this.name = name;
    }

    /** @return A handler for the file's type, or null when it is unsupported. */
    public static FileHandler forName(String name) {
        if (isEditable(name)) {
            return new FileEditor(name);
        }
        return "image".equals(FileTypes.getFileCategory(name)) ? new FileViewer(name) : null;
    }

    public static boolean isEditable(String name) {
        String ext = Utils.getExtension(name);
        return ext != null && EDITABLE.indexOf(" " + ext.toLowerCase() + " ") >= 0;
    }

    public String getUrl() {
        return url;
    }

    /** Opens the file; the handler closes the connection. */
    public abstract void open(FileConnection fc) throws Exception;
}
