/*
 * Runs a platform-specific install step when Spring initialises the bean. The injected IInstall is
 * stored at construction, and init then calls the method matching the detected operating system.
 * Exceptions are logged and not rethrown, so bean startup continues.
 */
package com.github.elmetec.sdk.adapt.service;

import com.github.elmetec.javatool.module.OperationSystem;
import com.github.elmetec.javatool.util.OSUtil;
import com.github.elmetec.sdk.adapt.api.IInstall;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AdaptInstallService {

    private static final Logger log = LoggerFactory.getLogger(AdaptInstallService.class);

    private IInstall install;

    public AdaptInstallService(@Autowired IInstall install) {
        this.install = install;
    }

    @PostConstruct
    public void init() {
        log.info("start to install");
        OperationSystem operationSystem = OSUtil.getOS();
        try {
            // Any value other than MAC or WINDOWS goes to installOnLinux. A null value makes the
            // switch throw NullPointerException, which the generic catch logs.
            switch (operationSystem) {
                case MAC:
                    install.installOnOSX();
                    break;
                case WINDOWS:
                    install.installOnWindows();
                    break;
                default:
                    install.installOnLinux();
            }
        } catch (NoSuchBeanDefinitionException e) {
            log.error("no install interface found.");
        } catch (Exception ex) {
            log.error("other exception, ", ex);
        }
    }

}
