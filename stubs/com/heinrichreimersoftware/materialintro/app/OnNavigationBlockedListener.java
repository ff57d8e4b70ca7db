// Stands in for material-intro's com.heinrichreimersoftware.materialintro.app.OnNavigationBlockedListener:
// told when a slide keeps the user from moving on.
package com.heinrichreimersoftware.materialintro.app;

public interface OnNavigationBlockedListener {
    int DIRECTION_FORWARD = 1;
    int DIRECTION_BACKWARD = -1;

    void onNavigationBlocked(int position, int direction);
}
