package com.vallavik.hajifinder.GoogleDirection;

/**
 * Implemented by the screen that starts FetchURL; values[0] is the route's PolylineOptions.
 */
public interface TaskLoadedCallback {
    void onTaskDone(Object... values);
}
