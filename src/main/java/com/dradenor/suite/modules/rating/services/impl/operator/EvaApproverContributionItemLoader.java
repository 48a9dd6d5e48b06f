/*
 * Loads an approver contribution item and prepares its related data while the read-only
 * transaction is still open. After the base load, it asks the injected rating loader to initialize
 * the scorecard of the contribution's rating. It then has the DAO initialize the item's
 * contribution, its approve step and every earlier contribution in the chain.
 */
package com.dradenor.suite.modules.rating.services.impl.operator;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.rating.domain.process.approve.EvaApproverContribution;
import com.dradenor.suite.modules.rating.domain.process.approve.EvaApproverContributionItem;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class EvaApproverContributionItemLoader extends DOLoaderImpl<EvaApproverContributionItem> {
  /**
   * Injected by the framework via the operator annotation; load casts it to RatingLoaderImpl, so
   * any other Loader implementation here would fail with a ClassCastException.
   */
  @Operator(Rating.class)
  private Loader<Rating> ratingLoader;
  
  public EvaApproverContributionItemLoader(final Class domainObjectClass) {
    super(domainObjectClass);
  }
  
  @Override
  @Transactional(readOnly=true)
  public EvaApproverContributionItem load(final Long id) throws NoSuchObjectException {
    final EvaApproverContributionItem contributionItem = super.load(id);
    ((RatingLoaderImpl)ratingLoader).initializeScorecard(contributionItem.getContribution().getRating());
    initContribution(contributionItem.getContribution());
    return contributionItem;
  }
  
  /**
   * Initializes the contribution and its approve step, then walks back through all previous contributions.
   */
  private void initContribution(final EvaApproverContribution contribution) {
    // A null previous contribution ends the recursion, so the number of nested calls equals the
    // length of the chain.
    if (contribution != null) {
      getDAO().initialize(contribution);
      getDAO().initialize(contribution.getApproveStep());
      initContribution(contribution.getPreviousContribution());
    }
  }
}
