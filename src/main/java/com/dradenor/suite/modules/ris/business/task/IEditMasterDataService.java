/*
 * Master-data task contract; the caller sets whether the scope changed.
 */
package com.dradenor.suite.modules.ris.business.task;

public interface IEditMasterDataService extends IManageActionService {

    void setScopeChanged(boolean answer);
}
