/*
 * Shows one ad for a 15-second countdown and then dismisses itself. The constructor loads the
 * shared bar images, measures the fonts, lays out the screen and starts run on a new thread. run
 * loads the banner when its URL is non-empty and draws either the image or a text bar. When the
 * text is wider than its area it starts a ScrollThread, then ticks the countdown once a second.
 * State used by both that thread and the UI thread goes through synchronized accessors. Action 801
 * opens the ad's URL on the platform.
 */
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AdScreen extends ContentScreen implements Runnable, ActionHandler {
	/**
	 * The bar images are static and shared by all instances; loadImages loads each one only once.
	 */
	private static Image rightImage;
	private static Image leftImage;
	private static Image middleImage;
	private static int middleWidth;
	private static int middleHeight;
	
	private Image adImage;
	/**
	 * 1 while the banner is to be shown or is loading; 0 when the text bar is shown instead,
	 * because the ad has no banner URL or the load failed.
	 */
	private int loadState;
	/**
	 * Seconds left. The value is -1 until run starts counting, and at -1 drawCountdown draws
	 * nothing.
	 */
	private int remaining;
	
	private Ad ad;
	private String url;
	
	/**
	 * Layout fields are written by the synchronized layout() and copied under the same lock by
	 * drawScrollingText.
	 */
	private int barY;
	private int barX;
	private int barEndX;
	private int barHeight;
	private int clipHeight;
	private int textY;
	private int textX;
	
	/**
	 * Pixel width of the ad text in font 1; when it exceeds textAreaWidth the text scrolls.
	 */
	private int textWidth;
	private int textAreaWidth;
	/**
	 * Added to textX when the text scrolls; it changes only through scrollBy.
	 */
	private int scrollOffset;
	
	public AdScreen(
		final String		  url,
		final Ad   ad,
		final ScreenManager display,
		final int			  backCommand
	) {
		super(
			display,
			Localizer.getInstance().getString("gdbg", "title"),
			92,
			50, 16,
			backCommand
		);
		
		// Registers this screen as the handler of action 801, the only event handleEvent acts on.
		setAction(this, 801, null);
		this.url = url;
		this.ad = ad;
		this.remaining = -1;
		
		// init starts the run thread, so it must come after url and ad are assigned.
		init();
	}
	
	/** Recalculates the layout whenever the screen's state changes. */
	public final void onStateChanged(final boolean visible, final boolean adPresent) {
		super.onStateChanged(visible, adPresent);
		// Recomputes the bar and text positions, since the content area can change with the
		// screen's state.
		layout();
	}
	
	public void handleEvent(final int eventID, final int callID, final Object param) {
		if(eventID != 801) { return; }
		try {
			// Example: an ad ID of 12 appends &clickID=12&imps= to url, and an ID of -1 appends
			// nothing. platformRequest returns true when the MIDlet must exit before the request
			// can be carried out, so the app exits then.
			if(App.getMidlet().platformRequest(
				url + ((ad.getId() == -1) ? "" :
					"&clickID="  + Long.toString(ad.getId()) + "&imps="
				)
			)) {
				App.exit();
			}
		} catch(final ConnectionNotFoundException e) {
			// The request could not be handled; stay on this screen.
		}
	}
	
	/** Load the image (if possible), display the AD for a set amount of time
	 * while scrolling its text if necessary, and then exit the AD screen.
	 */
	public final void run() {
		// Load the Image
		if(getLoadState() == 1) { try {
			// Any load error switches to the text bar by setting loadState to 0. finally then sets
			// remaining to 15 and draws whichever content now applies.
			setAdImage(loadImage(ad.getBannerUrl()));
		} catch(final Exception e) { setLoadState(0); } finally {
			// Display the progress feedback/Image
			setRemaining(15);
			drawContent();
			refresh();
		}}
		
		// Scrolling is needed only in text mode and only when the text is wider than its area;
		// otherwise the text is drawn centred and still.
		final ScrollThread scroller;
		// Scroll the message if necessary.
		if(getLoadState() == 0 && textWidth > textAreaWidth) {
			scroller = new ScrollThread(this, this);
			scroller.start();
		} else {
			scroller = null;
		}
	
		// Countdown the seconds.
		for(int remaining = 15; remaining >= 0; remaining--) {
			// The loop makes 16 passes (15 down to 0), so the ad stays about 16 seconds. Each pass
			// repaints only the countdown strip at the bottom of the content area.
			setRemaining(remaining);
			if(isDisplayed() && canPaint()) {
				drawCountdown(getScreenGraphics(), true);
				flushScreen();
				repaintRegion(
					getContentX(),
					getContentBottom() - barHeight, getContentWidth(), barHeight
				);
			}
			
			// An interrupt is ignored, so the countdown still runs down to 0.
			try { Thread.sleep(1000L); } catch(final Exception e) {}
		}
		
		// The scroller is stopped before dismissing, so it no longer paints this screen.
		if(scroller != null) { scroller.interrupt(); }
		dismiss(this);
	}

	protected final void onShow() {
		super.onShow();
		// Redraws the image or the text bar each time the screen is shown again.
		drawContent();
	}

	private final void drawContent() {		
		// Image
		if(getLoadState() == 1) {
			drawAdImage();
		} else {
			drawPlaceholder();
		}
	}

	private final void drawAdImage() {
		final Graphics g = getScreenGraphics();
		resetClip(g);

		// Clear
		g.setColor(0x00FFFFFF);
		g.fillRect(getContentX(), getContentY(), getContentWidth(), getContentHeight());

		final Image image = getAdImage();
		// The image is null while the banner is still loading, so a wait message is shown instead.
		if(image == null) {
			g.setColor(0x008080FF);
			Fonts.setFont(g, 0);
			g.drawString(
				Localizer.getInstance().getString("gdbg", "wait"),
				getContentX() + (getContentWidth() >> 1),
				Fonts.centerTextTop(
					0,
					getContentY(),
					getContentHeight()
				),
				Graphics.TOP | Graphics.HCENTER
			);
		} else {
			// fitSize packs the width into the high 16 bits and the height into the low 16 bits;
			// for example 0x00A00078 gives 160 by 120. The fitted area excludes the countdown
			// strip.
			final int imageSize = Utils.fitSize(
				image,
				getContentWidth(), getContentHeight() - barHeight
			);
			final int
			imageWidth  = imageSize >>> 16,
			imageHeight = imageSize & 0xFFFF;
			// Subtraction binds tighter than >>>, so the free space is halved; for example a width
			// of 176 and an image width of 160 give an offset of 8.
			Utils.drawScaled(
				g,
				image,
				getContentX() + (getContentWidth() - imageWidth >>> 1),
				getContentY() + (getContentHeight() - barHeight - imageHeight >>> 1),
				imageWidth, imageHeight
			);
		}
		
		// Countdown
		drawCountdown(g, false);

		flushScreen();
	}
	
	private final void drawPlaceholder() {
		final Graphics g = getScreenGraphics();
		resetClip(g);

		// Clear
		g.setColor(0x00FFFFFF);
		g.fillRect(getContentX(), getContentY(), getContentWidth(), getContentHeight());
		
		// Scrolling Text
		drawScrollingText(g);
		
		// Countdown
		drawCountdown(g, false);
		
		flushScreen();
	}
	
	private final void drawScrollingText(
			  final Graphics g) {
		// Copy the layout under the lock so a concurrent layout() can't change it midway.
		final int
			sy,
			sx,
			ex,
			ty,
			tx,
			tcw;
		synchronized(this) {
			sy    = barY;
			sx    = barX;
			ex    = barEndX;
			ty    = textY;
			tx    = textX;
			tcw   = textAreaWidth;
		}
		
		resetClip(g);
		
		// Scroll Bar
		g.drawImage(leftImage, sx, sy, Graphics.LEFT | Graphics.TOP);
		// Tiles the middle image from the end of the left cap up to barEndX, where the right cap
		// is drawn over any overhang.
		for(int x = sx + leftImage.getWidth(); x < ex; x += middleWidth) {
			g.drawImage(middleImage, x, sy, Graphics.LEFT | Graphics.TOP);
		}
		g.drawImage(rightImage, ex, sy, Graphics.LEFT | Graphics.TOP);
		
		// Scroll Message
		g.setClip(tx, ty, tcw, clipHeight);
		// The text is clipped to a box textAreaWidth wide and clipHeight tall, starting at textX
		// and textY.
		g.setColor(0x00A000A0);
		Fonts.setFont(g, 1);
		
		// Text that fits is centred on the content area; longer text starts at textX, shifted by
		// the scroll offset.
		if(textWidth <= tcw) {
			g.drawString(
				ad.getText(),
				getContentX() + (getContentWidth() >> 1), ty,
				Graphics.TOP | Graphics.HCENTER
			);
		} else {
			g.drawString(
				ad.getText(),
				tx + getScrollOffset(), ty,
				Graphics.TOP | Graphics.LEFT
			);
		}
	}
	
	private final void drawCountdown(
			  final Graphics g,
			  final boolean clear) {
		final int remaining = getRemaining();
		// Nothing is drawn until run has set a count.
		if(remaining != -1) {
			resetClip(g);
			// clear is true only from the countdown loop, which repaints the strip by itself; full
			// redraws have already cleared the whole area.
			if(clear) {
				g.setColor(0x00FFFFFF);
				g.fillRect(getContentX(), getContentBottom() - barHeight, getContentWidth(), barHeight);
			}
			g.setColor(0);
			g.drawLine(
				getContentX(),  getContentBottom() - barHeight,
				getContentRight(), getContentBottom() - barHeight
			);
			String countdown = Localizer.getInstance().getString("gdbg", "count");
			countdown = Utils.format(countdown, remaining);				
			g.setColor(0x008080FF);
			Fonts.setFont(g, 0);
				
			g.drawString(
				countdown,
				getContentX() + (getContentWidth() >> 1), getContentBottom(),
				Graphics.BOTTOM | Graphics.HCENTER
			);
		}
	}
	
	private final synchronized int getRemaining() { return remaining; }
	
	private final synchronized void setRemaining(final int remaining) {
		this.remaining = remaining;
	}
	
	private final synchronized int getLoadState() { return loadState; }
	
	private final synchronized void setLoadState(final int loadState) {
		this.loadState = loadState;
	}
	
	private final synchronized Image getAdImage() { return adImage; }
	
	private final synchronized void setAdImage(final Image adImage) {
		this.adImage = adImage;
	}

	private final synchronized int getScrollOffset() { return scrollOffset; }
	
	private final synchronized void scrollBy(final int offset) {
		scrollOffset += offset;
	}
	
	/** Preferred Initialization routine that groups most functions. */
	private final void init() {
		loadImages();
		measure();
		layout();
		// An empty banner URL means text mode from the start. The state is set before the thread
		// starts so that run reads it.
		loadState = ad.getBannerUrl().length() > 0 ? 1 : 0;
		new Thread(this).start();
	}
	
	/** Determines bounds and sizes of all the features. */
	private final void measure() {
		clipHeight = Fonts.getHeight(1);
		// One pixel more than the font height leaves room for the separator line drawn at the top
		// of the strip.
		barHeight = Fonts.getHeight(0) + 1;
		
		textWidth = Fonts.getFont(1).stringWidth(ad.getText());
	}
	
	/** Calculates the layout with respect to the current screen region. */
	private synchronized final void layout() {
		// Centres the bar image vertically above the countdown strip; for example a content height
		// of 200, barHeight 15 and middleHeight 25 give contentY plus 80.
		barY = getContentY() +
			(getContentHeight() - barHeight - middleHeight >> 1);
		
		barX  = getContentX() + 3;
		// Example: a content right of 175 and a 6-pixel right cap give 167.
		barEndX = getContentRight() - 3 - rightImage.getWidth() + 1;
		
		textY = Fonts.centerTextTop(1, barY, middleHeight);
		textX = barX + 2;
		textAreaWidth = getContentWidth() - 10;
	}
	
	/** Loads the shared bar images on first use. */
	private final static void loadImages() {
		// Each image loads only while its static field is null; the middle image's size is cached
		// with it.
		if(rightImage == null)  rightImage  = FileTypes.loadImage("/m/gjr.png");
		if(leftImage  == null)  leftImage  = FileTypes.loadImage("/m/gjl.png");
		if(middleImage == null) {
			middleImage  = FileTypes.loadImage("/m/gjm.png");
			middleWidth  = middleImage.getWidth();
			middleHeight = middleImage.getHeight();
		}
	}
	
	/** Loads the image from a given URL and returns it. A file:// URL is
	 * loaded as an application resource, any other URL over HTTP.
	 * 
	 * @param resourceURL An http:// URL or a file:// URL naming a resource.
	 * 
	 * @throws Exception Any error raised while opening or reading the image.
	 */
	private static final Image loadImage(final String resourceURL) throws Exception {
		if(!resourceURL.startsWith("file://")) {
			HttpConnection c = null;
			InputStream i = null;
			try {
				c = (HttpConnection)Connector.open(resourceURL);
				i = c.openInputStream();
				return Image.createImage(i);
			} finally {
				Utils.close(i);
				Utils.close(c);
			}
		}
		return FileTypes.loadImage(resourceURL.substring("file://".length()));
	}
	
	/** Package-level accessors to this screen's text layout. */
	static int textXOf(final AdScreen screen) {
		// These fields are read without the lock, unlike scrollOffsetOf and scrollTextBy, which go
		// through synchronized methods.
		return screen.textX;
	}
	
	static int textYOf(final AdScreen screen) {
		return screen.textY;
	}
	
	static int textAreaWidthOf(final AdScreen screen) {
		return screen.textAreaWidth;
	}
	
	static void scrollTextBy(final AdScreen screen, final int offset) {
		screen.scrollBy(offset);
	}
	
	static int scrollOffsetOf(final AdScreen screen) {
		return screen.getScrollOffset();
	}
	
	static int textWidthOf(final AdScreen screen) {
		return screen.textWidth;
	}
	
	static void paintScrollingText(final AdScreen screen, final Graphics g) {
		screen.drawScrollingText(g);
	}
	
	static int clipHeightOf(final AdScreen screen) {
		return screen.clipHeight;
	}
}
