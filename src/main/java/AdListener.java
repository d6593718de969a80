/** Told when the ad server has answered with an ad. */
public interface AdListener {
	void onAdLoaded(String link, Ad ad);
}
