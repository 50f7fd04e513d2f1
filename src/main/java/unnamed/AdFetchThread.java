/*
 * Runs AdManager.fetchAds for its manager on a separate thread and discards any exception it
 * throws.
 */
package unnamed;

final class AdFetchThread extends Thread {

    private final AdManager adMngr;

    AdFetchThread(final AdManager adManager) {
        adMngr = adManager;
    }

    public final void run() {
        try {
            AdManager.fetchAds(adMngr);
        } catch (Exception ex) {
        }
    }
}
