/*
 * Holds only a static SLF4J logger bound to this class.
 */
package com.github.elmetec.sdk.sb.controller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DebugController {

    private static final Logger log = LoggerFactory.getLogger(DebugController.class);


}
