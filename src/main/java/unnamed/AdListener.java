package unnamed;

import java.util.Vector;

/**
 * Receives what AdManager fetched: the ad image, its URL, the beacon URL and the text, or an
 * empty Vector when no ad was found.
 */
public interface AdListener {

    void adsReceived(Vector adsData);

    void adsReceivedError(int errorCode);
}
