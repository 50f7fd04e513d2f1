/*
 * Calls owner.beat and then sleeps ten seconds, in an endless loop. An exception from beat skips
 * that sleep and the loop goes on.
 */
package Main;

final class KeepAliveTask implements Runnable {

    private final Heartbeat owner;

    KeepAliveTask(Heartbeat owner) {
        this.owner = owner;
    }

    public final void run() {
        while (true) {
            try {
                owner.beat();
                Thread.sleep(10000);
            } catch (Exception e) {
            }
        }
    }
}
