package com.calletec.android;

/**
 * An entry of the RotaryWheelView menu.
 */
public interface RotaryWheelMenuEntry {
    String getName();

    String getLabel();

    int getIcon();

    int getWhiteIcon();

    int getIndex();

    void menuActiviated();

    String getSearchLabel();

    int getAction();
}
