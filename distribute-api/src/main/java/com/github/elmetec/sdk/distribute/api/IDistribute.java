/*
 * Extends locking with per-key election listeners and a per-key number lookup.
 */
package com.github.elmetec.sdk.distribute.api;

public interface IDistribute extends ILock {

    void addElectionListener(String key, ElectionListener electionListener) throws Exception;

    long getNumber(String key) throws Exception;

}
