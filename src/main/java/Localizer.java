import java.io.InputStream;

/**
 * Singleton holding the active string table. strings stays null until a load succeeds, so
 * getString before that throws NullPointerException.
 */
public final class Localizer {
	/** The Locale singleton. */
	private static Localizer instance = null;
	/** The strings table. */
	private StringTable strings;
	/** The ID of the language currently being used. */
	private String languageId;
	/** The index of the current language if loaded from the perspective of the
	 * resource package.
	 */
	private int languageIndex = -1;
	
	/** @return An instance of the Locale singleton. */
	public static final synchronized Localizer getInstance() {
		if(instance == null) { instance = new Localizer(); }
		return instance;
	}
	
	public final synchronized String getLanguageId() { return languageId; }
	
	public final synchronized String getString(final String table, final String key) {
		return (String)strings.get(table, key);
	}
	
	public final synchronized String[] getStringArray(
		final String table,
		final String key
	) {
		return (String[])strings.get(table, key);
	}
	
	public final void load(final String id, final String path)
	throws Exception {
		// load always records language index 0.
		loadLanguage(id, 0, path);	
	}
	
	/** @param languageIndex This is used to specify an index within the list of
	 * language choices of this language if these language objects are being
	 * offered as language choices.
	 */
	private final void loadLanguage(
		final String languageId,
		final int languageIndex,
		final String path
	) throws Exception {
		final InputStream i = getClass().getResourceAsStream(path);
		final StringTable strings = new StringTable();
		try {
			strings.load(i, null);
		} finally {
			Utils.close(i);
		}
		// Compared case-insensitively with the ID the file declares. A mismatch throws and leaves
		// the current table in place.
		if(!languageId.equalsIgnoreCase(strings.getLanguage().getId())) {
			throw new Exception("Language ID doesn't match: requested"
				+ " \"" + languageId + "\", found"
				+ " \"" + strings.getLanguage().getId() + "\".");
		}
		// Side effects.
		synchronized(this) {
			this.strings = strings;
			this.languageId = languageId;
			this.languageIndex = languageIndex;
		}
	}

	private Localizer() { }
}
