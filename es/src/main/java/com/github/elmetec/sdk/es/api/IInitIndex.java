/*
 * Declares the contract for creating a named search index from a mapping.
 */
package com.github.elmetec.sdk.es.api;

public interface IInitIndex {

    /**
     * InitIndexService sends mapping as the value of mappings, and skips indexes that already
     * exist.
     */
    void addIndex(String index, String mapping);

}
