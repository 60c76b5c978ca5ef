/*
 * Contract for creating a deployment from a DeployReq and deleting one by its name.
 */
package com.github.elmetec.sdk.kubectl.api;

import com.github.elmetec.sdk.kubectl.api.module.DeployReq;

public interface IDeploy {

    void createDeploy(DeployReq deployReq) throws Exception;

    void deleteDeploy(String deployName) throws Exception;

}
