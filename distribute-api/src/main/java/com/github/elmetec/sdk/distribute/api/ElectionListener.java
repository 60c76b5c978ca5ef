/*
 * Callbacks run when a node wins or loses leadership; either may throw.
 */
package com.github.elmetec.sdk.distribute.api;

public interface ElectionListener {

    void becomeLeader() throws Exception;

    void becomeFollower() throws Exception;

}
