/*
 * Extends the background action configurer with one extra field, the hard fact generation
 * parameter. The generation scheduler sets this field before returning the configurer from the
 * job's configurer factory.
 */
package com.dradenor.suite.modules.hardfact.services.impl;

import com.dradenor.suite.kernel.notification.BackgroundActionJobParamtersConfigurer;
import com.dradenor.suite.modules.hardfact.services.IHardFactGenerationParameter;

public class HardFactGenerationJobParamtersConfigurer extends BackgroundActionJobParamtersConfigurer {

    private IHardFactGenerationParameter hardFactGenerationParameter;

    public IHardFactGenerationParameter getHardFactGenerationParameter() {
        return hardFactGenerationParameter;
    }

    public void setHardFactGenerationParameter(IHardFactGenerationParameter hardFactGenerationParameter) {
        this.hardFactGenerationParameter = hardFactGenerationParameter;
    }

}
