/*
 * Holds one shared int constant, 1024, for use elsewhere in the package.
 */
package com.github.elmetec.sdk.codec.bk;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class BkConst {
    public static final int ENTRY_LOG_HEADER_LEN = 1024;
}
