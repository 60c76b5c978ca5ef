/*
 * Per-OS install hooks, where the OSX and Windows defaults fall back to installOnLinux.
 */
package com.github.elmetec.sdk.adapt.api;

public interface IInstall {

    void installOnLinux();

    default void installOnOSX(){
        installOnLinux();
    }

    default void installOnWindows() {
        installOnLinux();
    }

}
