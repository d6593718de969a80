/** One ad of the ad server's answer. */
public final class Ad {
	/**
	 * The ad's number from the ad server; the three fields are set once and then only read.
	 */
	private final long id;
	private final String bannerUrl;
	private final String text;

	public Ad(final long id, final String bannerUrl, final String text) {
		this.id = id;
		this.bannerUrl = bannerUrl;
		this.text = text;
	}

	public final long getId() { return id; }

	public final String getBannerUrl() { return bannerUrl; }

	public final String getText() { return text; }
}
