/*
 * Classifies file names by extension into categories, icons and audio or video MIME types, and
 * loads resource images through a static cache. Each lookup takes the extension from
 * Utils.getExtension and scans fixed extension arrays case-insensitively in a set order. MIME
 * lookups scan index ranges inside the audio and video arrays, and those ranges match the index
 * comments in the arrays. Every icon comes from loadImage, so repeated lookups reuse the same
 * Image.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Maps file names to icons, categories and MIME types based on their
 * extension. Obviously this isn't a 100% solution.
 */
public final class FileTypes {

	/**
	 * The index comments mark where each format group starts. The MIME range checks depend on
	 * these positions, so inserting or removing an entry shifts every later group.
	 */
	private static final String[]
	IMAGE_EXTENSIONS = new String[] {
		"gif", // 0
		"jpg", // 1
		"png", // 2
		"bmp", // 3
		"tif", // 4
		"wbm", // 5
		"wbmp", // 6
		"jpeg" // 7
	},

	AUDIO_EXTENSIONS = new String[] {
		// MP3 |  0
		"mp1",
		"mp2",
		"mp3",
		"mpu",
		"mpa",
		"mpga",
		// M4A |  6
		"m4a",
		"m4p",
		"m4b",
		"m4r",
		// AAC | 10
		"aac",
		// AMR | 11
		"amr",
		// MID | 12
		"mid",
		"midi",
		// WAV | 14
		"wav",
		"wave",
		// WMA | 16
		"wma",
		// MMF | 17
		"mmf",
		// XMF | 18
		"xmf",
		// AIF | 19
		"aif",
		// OGG | 20
		"ogg",
		// AC3 | 21
		"ac3",
		// AU  | 22
		"au"
	},

	VIDEO_EXTENSIONS = new String[] {
		// 3GP | 0
		"3gp",
		"3g2",
		// AVI | 2
		"avi",
		// MPEG| 3
		"mpg",
		"mpeg",
		// QT  | 5
		"mov",
		// MP4 | 6
		"mp4",
		"m4v",
		// FLV | 8
		"flv",
		"f4v",
		"f4p",
		"f4a",
		"f4b",
		// WM  |13
		"wmv",
		// RMVB|14
		"rm",
		"rv",
		// AMV |16
		"amv"
	},

	TEXT_EXTENSIONS =  new String[] {
		"txt",
		"doc",
		"pdf",
		"ps",
		"csv",
		"rtf",
		"ini",
		"log"
	},

	EXECUTABLE_EXTENSIONS = new String[] {
		"jar",
		"sis",
		"sisx",
		"exe",
		"jad"
	},

	ARCHIVE_EXTENSIONS = new String[] {
		"zip",
		"gz",
		"tar",
		"tgz",
		"rar",
		"bz2",
		"cab",
		"7z",
		"lha",
		"lhz",
		"arj"
	},

	WEB_EXTENSIONS = new String[] {
		"htm",
		"html",
		"xml",
		"xhtml",
		"mhtml",
		"css",
		"php",
		"php5",
		"asp",
		"js",
		"url"
	},

	THEME_EXTENSIONS = new String[] {
		"thm",
		"nth",
		"utz",
		"mif",
		"sdt",
		"col",
		"scs"
	}
	;

	/**
	 * Created lazily on the first load and shared by all callers; the shown code never removes
	 * entries.
	 */
	private static Hashtable imageCache = null;

	/**
	 * Returns null for a null path or for a resource that fails to load. Failures are not cached,
	 * so a later call tries again.
	 */
	public static final Image loadImage(final String path) {
		if(path == null) { return null; }
		if(imageCache == null) { imageCache = new Hashtable(); }
		Image image = (Image)imageCache.get(path);
		if(image == null) {
			try {
				image = Image.createImage(path);
				imageCache.put(path, image);
			} catch(final Exception e) {
				// Not cached; the caller gets null.
			}
		}
		return image;
	}

	public static final Image getDeviceIcon(final DeviceInfo device) {
		if(device == null) { return null; }
		// Major class 1 with minor 4 or 5 gets the PDA icon and any other minor gets the desktop
		// icon. Major class 2 with minor 3 gets the smartphone icon and any other minor gets the
		// cell icon. Every other major class gets the default icon.
		switch(device.getMajorClass()) {
			case 1: // Computer
				switch(device.getMinorClass()) {
					case 4:
					case 5:
						return loadImage("/m/pda.png");
					default:
						return loadImage("/m/desk.png");
				}
			case 2: // Phone
				switch(device.getMinorClass()) {
					case 3:
						return loadImage("/m/smart.png");
					default:
						return loadImage("/m/cell.png");
				}
			default:
				return loadImage("/m/def.png");
		}
	}

	public static final Image getFileIcon(final String filename) {
		if(filename == null) { return null; }
		final String extension = Utils.getExtension(filename);
		// A null extension skips all checks and gets the generic file icon. Matching ignores case,
		// so photo.JPG gets the image icon.
		if(extension != null) {
			 if(matchesExtension(IMAGE_EXTENSIONS,      extension)) { return loadImage("/m/image.png"); }
			 if(matchesExtension(AUDIO_EXTENSIONS,      extension)) { return loadImage("/m/music.png"); }
			 if(matchesExtension(VIDEO_EXTENSIONS,      extension)) { return loadImage("/m/movie.png"); }
			 if(matchesExtension(TEXT_EXTENSIONS,       extension)) { return loadImage("/m/text.png");  }
			 if(matchesExtension(EXECUTABLE_EXTENSIONS, extension)) { return loadImage("/m/exec.png");  }
			 if(matchesExtension(ARCHIVE_EXTENSIONS,    extension)) { return loadImage("/m/zip.png");  }
			 if(matchesExtension(WEB_EXTENSIONS,        extension)) { return loadImage("/m/net.png");  }
			 if(matchesExtension(THEME_EXTENSIONS,      extension)) { return loadImage("/m/thm.png");  }
		}
		return loadImage("/m/file.png");
	}

	public static final Image getPathIcon(final String path) {
		// Utils.isDrive decides between the drive icon and the folder icon.
		return Utils.isDrive(path) ?
			loadImage("/m/drive.png") :
			loadImage("/m/path.png");
	}

	public static final String getFileCategory(final String filename) {
		if(filename == null) { return null; }
		final String extension = Utils.getExtension(filename);
		// Example: song.mp3 gives audio. An unknown or null extension gives "none", not null.
		if(extension != null) {
			 if(matchesExtension(IMAGE_EXTENSIONS,      extension)) { return "image"; }
			 if(matchesExtension(AUDIO_EXTENSIONS,      extension)) { return "audio"; }
			 if(matchesExtension(VIDEO_EXTENSIONS,      extension)) { return "video"; }
			 if(matchesExtension(TEXT_EXTENSIONS,       extension)) { return "text";  }
			 if(matchesExtension(EXECUTABLE_EXTENSIONS, extension)) { return "executable";  }
			 if(matchesExtension(ARCHIVE_EXTENSIONS,    extension)) { return "archive";  }
			 if(matchesExtension(WEB_EXTENSIONS,        extension)) { return "web_page";  }
			 if(matchesExtension(THEME_EXTENSIONS,      extension)) { return "theme";  }
		}
		return "none";
	}

	public static final String getAudioMimeType(final String filename) {
		if(filename == null) { return null; }
		final String extension = Utils.getExtension(filename);
		if(extension != null) {
			// Ranges follow the index comments: 0-5 are the MP3 names, 6-9 the M4A names, and so
			// on up to 19. ogg, ac3 and au (20-22) have no range here, so they return null like
			// unknown extensions.
			if(matchesExtensionRange(AUDIO_EXTENSIONS,  0,  5, extension)) { return "audio/mpeg";       }
			if(matchesExtensionRange(AUDIO_EXTENSIONS,  6,  9, extension)) { return "audio/3gp";        }
			if(matchesExtensionRange(AUDIO_EXTENSIONS, 10, 10, extension)) { return "audio/aac";        }
			if(matchesExtensionRange(AUDIO_EXTENSIONS, 11, 11, extension)) { return "audio/amr";        }
			if(matchesExtensionRange(AUDIO_EXTENSIONS, 12, 13, extension)) { return "audio/midi";       }
			if(matchesExtensionRange(AUDIO_EXTENSIONS, 14, 15, extension)) { return "audio/x-wav";      }
			if(matchesExtensionRange(AUDIO_EXTENSIONS, 16, 16, extension)) { return "audio/x-ms-wma";   }
			if(matchesExtensionRange(AUDIO_EXTENSIONS, 17, 17, extension)) { return "audio/mmf";        }
			if(matchesExtensionRange(AUDIO_EXTENSIONS, 18, 18, extension)) { return "audio/xmf";        }
			if(matchesExtensionRange(AUDIO_EXTENSIONS, 19, 19, extension)) { return "audio/x-aiff";     }
		}
		return null;
	}

	public static final String getVideoMimeType(final String filename) {
		if(filename == null) { return null; }
		final String extension = Utils.getExtension(filename);
		if(extension != null) {
			// Indices 6-12 cover mp4, m4v and the f4 names, all mapped to video/mp4; amv at 16 has
			// no range and returns null.
			if(matchesExtensionRange(VIDEO_EXTENSIONS,  0,  1, extension)) { return "video/3gpp";             }
			if(matchesExtensionRange(VIDEO_EXTENSIONS,  2,  2, extension)) { return "video/avi";              }
			if(matchesExtensionRange(VIDEO_EXTENSIONS,  3,  4, extension)) { return "video/mpeg";             }
			if(matchesExtensionRange(VIDEO_EXTENSIONS,  5,  5, extension)) { return "video/quicktime";        }
			if(matchesExtensionRange(VIDEO_EXTENSIONS,  6, 12, extension)) { return "video/mp4";              }
			if(matchesExtensionRange(VIDEO_EXTENSIONS, 13, 13, extension)) { return "video/x-ms-wmv";         }
			if(matchesExtensionRange(VIDEO_EXTENSIONS, 14, 15, extension)) { return "video/vnd.rn-realvideo";  }
		}
		return null;
	}

	private static final boolean matchesExtension(final String[] extensions, final String test) {
		// Checks the whole array, from index 0 to the last index.
		return matchesExtensionRange(extensions, 0, extensions.length - 1, test);
	}

	/**
	 * start and stop are both inclusive, so the range 0..1 checks two entries; a stop past the end
	 * of the array throws.
	 */
	private static final boolean matchesExtensionRange(
		final String[] extensions,
		final int start, final int stop,
		final String test
	) {
		for(int i = start; i <= stop; i++) {
			if(extensions[i].equalsIgnoreCase(test)) {
				return true;
			}
		}
		return false;
	}
}
