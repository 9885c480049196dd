/*
 * Declares a single hook through which a caller registers a SessionListener.
 */
package com.weldanix.bridge;

import com.weldanix.bridge.server.SessionListener;

public interface AddSessionListenerInterface {
    void addSessionListener(SessionListener listener);
}
