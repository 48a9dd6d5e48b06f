/*
 * Wraps a switchable start lifecycle so that the enabled flag is recorded on every start, while
 * the wrapped start runs at most until it first succeeds. The initialized flag is stored only
 * after super.start returns, so a start that throws is retried next time and later starts skip it.
 */
package com.dradenor.suite.qlf.mini.system.lifecycle;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.spring.subsystem.ISubsystem;
import com.dradenor.suite.kernel.spring.subsystem.lifecycle.ISubsystemStartLifecycle;
import com.dradenor.suite.kernel.spring.subsystem.lifecycle.impl.SwitchableSubsystemStartLifecycleDecorator;
import com.dradenor.suite.qlf.mini.state.util.MiniQlfStateUtil;

public class MiniQlfStoreSwitchStartLifecycleDecorator extends SwitchableSubsystemStartLifecycleDecorator {

    private MiniQlfStateUtil stateUtil;

    public MiniQlfStoreSwitchStartLifecycleDecorator(ISubsystemStartLifecycle decoratedLifecycle, boolean enabled, final MiniQlfStateUtil stateUtil) {
        super(decoratedLifecycle, enabled);
        // Fails at construction with a NullPointerException instead of at the first start.
        Preconditions.checkNotNull(stateUtil);
        this.stateUtil = stateUtil;
    }

    @Override
    public void start(ISubsystem subsystem) throws Exception {
        // Written before the check, even when disabled, so the stored mode always reflects the
        // latest configuration.
        stateUtil.storeProperty(MiniQlfStateUtil.MINI_QLF_ENABLED_PROPERTY_KEY, isEnabled());

        if (isEnabled() && !stateUtil.readProperty(MiniQlfStateUtil.MINI_QLF_INITIALIZED_PROPERTY_KEY)) {
            super.start(subsystem);
            stateUtil.storeProperty(MiniQlfStateUtil.MINI_QLF_INITIALIZED_PROPERTY_KEY, true);
        }
    }
}
