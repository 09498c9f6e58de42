package com.calletec.android;

/**
 * Told by a RotaryWheelView when the entry under its selector changes or is tapped.
 */
public interface RotaryWheelViewListener {
    /**
     * isClicked separates a tap on the entry from the entry only moving under the selector.
     */
    void onMenuEntryChanged(RotaryWheelMenuEntry menuEntry, boolean isClicked);
}
