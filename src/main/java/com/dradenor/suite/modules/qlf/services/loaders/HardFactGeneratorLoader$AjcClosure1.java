/*
 * AspectJ around-advice closure: run calls HardFactGeneratorLoader.load_aroundBody0 with the
 * loader from args[0] and the Long held at index 1 of the captured closure state.
 */
package com.dradenor.suite.modules.qlf.services.loaders;

import org.aspectj.runtime.internal.AroundClosure;

public class HardFactGeneratorLoader$AjcClosure1 extends AroundClosure {
    public HardFactGeneratorLoader$AjcClosure1(Object[] closureState) {
        super(closureState);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return HardFactGeneratorLoader.load_aroundBody0((HardFactGeneratorLoader) args[0], (Long) state[1]);
    }
}
