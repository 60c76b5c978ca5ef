/*
 * Stand-in for the maker's javatool library, which can't be had here: only the members the SDK
 * calls.
 */
package com.github.elmetec.javatool.module;

/**
 * Operating systems that OSUtil tells apart.
 */
public enum OperationSystem {

    MAC,

    WINDOWS,

    LINUX

}
