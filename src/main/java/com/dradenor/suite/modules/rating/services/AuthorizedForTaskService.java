/*
 * Declares a check of whether an account may work on a task of a given rating.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

public interface AuthorizedForTaskService {

    boolean hasPermissionsTask(final Rating rating, final Account account);
}
