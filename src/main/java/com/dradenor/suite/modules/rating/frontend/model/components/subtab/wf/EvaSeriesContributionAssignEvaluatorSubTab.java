package com.dradenor.suite.modules.rating.frontend.model.components.subtab.wf;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;

/**
 * Custom table sub tab to assign evaluator requests for series of evaluations.<br>
 * It is only displayed for users having "View all" permission!
 */
public class EvaSeriesContributionAssignEvaluatorSubTab extends EVAContributionAssignEvaluatorSubTab {


  private Boolean  userHasViewAllPermission; 

  private boolean isUserAuthorizedForObject() {
    // Asked only once per sub tab and cached; stays null while no object is set.
    if (userHasViewAllPermission == null && getObject() != null) {
      userHasViewAllPermission = getPermissionService().isAuthorizedFor(
          CurrentUser.get(),
          PermissionLevel.VIEWALL,
          getObject().toIdClassPair());
    }

    // An unknown permission (no object yet) counts as authorized, so only a definite false hides
    // the tab.
    if (userHasViewAllPermission == null || userHasViewAllPermission) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isVisible()
  {
    if (super.isVisible() && isUserAuthorizedForObject())
      return true;
    else
      return false;
  }
}
