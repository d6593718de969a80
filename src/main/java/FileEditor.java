/**
 * Opens a file as text that can be changed and saved.
 */
public final class FileEditor extends FileViewer {

    public FileEditor(String name) {
        super(name);
        editable = true;
    }
}
