/*
 * Callback pair that signals whether some operation succeeded or failed, with no data passed.
 */
package cz.lanlalin.pixelmate.interfaces;

public interface MyEventListener {
    void onEventCompleted();
    void onEventFailed();
}
