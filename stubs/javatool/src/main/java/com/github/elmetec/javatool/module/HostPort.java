/*
 * Stand-in for the maker's javatool library, which can't be had here: only the members the SDK
 * calls.
 */
package com.github.elmetec.javatool.module;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A host and a port.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class HostPort {

    private String host;

    private int port;

}
