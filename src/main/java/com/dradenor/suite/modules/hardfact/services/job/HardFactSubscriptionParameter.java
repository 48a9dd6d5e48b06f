/*
 * Mutable pair of a Scope and a HardFactType describing one hard-fact notice, queued by the
 * scheduler service and read by HardFactSubscriptionJob. Either field may be null; the scope-less
 * run method passes a null Scope.
 */
package com.dradenor.suite.modules.hardfact.services.job;

import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.domain.Scope;

public class HardFactSubscriptionParameter {
    private Scope scope;
    private HardFactType hardFactType;

    public HardFactSubscriptionParameter(Scope scope, HardFactType hardFactType) {
        this.scope = scope;
        this.hardFactType = hardFactType;
    }

    public Scope getScope() {
        return scope;
    }

    public void setScope(Scope scope) {
        this.scope = scope;
    }

    public HardFactType getHardFactType() {
        return hardFactType;
    }

    public void setHardFactType(HardFactType hardFactType) {
        this.hardFactType = hardFactType;
    }
}
