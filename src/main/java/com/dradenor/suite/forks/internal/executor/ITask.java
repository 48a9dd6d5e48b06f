/*
 * Serializable description of one step run: which step and fork it belongs to, the fork reference
 * the executors use to look up the step executor, the Value to process, the account it runs for,
 * and optional extra text. The executors read getAccountLogin to choose the identity for the run.
 */
package com.dradenor.suite.forks.internal.executor;

import com.dradenor.suite.forks.api.obj.Identity;
import com.dradenor.suite.forks.internal.configuration.IForkRef;
import com.dradenor.suite.forks.obj.Value;
import com.dradenor.suite.kernel.object.IdClassPair;

import java.io.Serializable;

public interface ITask<V extends Value> extends Serializable {

    Identity getStepIdentity();

    Identity getForkIdentity();

    IForkRef getForkRef();

    V getValue();

    IdClassPair getAccountIdClassPair();

    String getAccountLogin();

    String getAdditionalInfo();
}
