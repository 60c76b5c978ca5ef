/*
 * Fixed filesystem paths under one application root, for config and source directories.
 */
package com.github.elmetec.sdk.adapt.constant;

import java.io.File;

public class AdaptConstant {

    public static final String APP_ROOT = "/opt/sh";

    public static final String APP_CONF = APP_ROOT + File.separator + "conf";

    /**
     * Trailing slash lets callers append a file name directly.
     */
    public static final String APP_CONF_PREFIX = APP_ROOT + File.separator + "conf/";

    public static final String APP_SOURCE = APP_ROOT + File.separator + "source";

    public static final String APP_SOURCE_PREFIX = APP_ROOT + File.separator + "source/";

}
