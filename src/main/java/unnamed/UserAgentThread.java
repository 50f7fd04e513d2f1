/*
 * Runs AdManager.fetchUserAgent for one AdManager off the caller's thread.
 */
package unnamed;

final class UserAgentThread extends Thread {

    private final AdManager adMngr;

    UserAgentThread(final AdManager adManager) {
        adMngr = adManager;
    }

    public final void run() {
        AdManager.fetchUserAgent(adMngr);
    }
}
