package com.IxsaNia.Data.common;

/**
 * A part that loads in the background: 0 idle, 1 loading, 2 ready, 3 failed.
 */
public interface ManagerState {
    int getState();

    void setState(int state);
}
