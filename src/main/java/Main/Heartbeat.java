/*
 * Periodic callback; Midlet implements beat to keep the backlight lit.
 */
package Main;

interface Heartbeat {

    void beat();
}
