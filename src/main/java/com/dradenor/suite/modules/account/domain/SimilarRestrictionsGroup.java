package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;

import java.util.ArrayList;
import java.util.List;

public class SimilarRestrictionsGroup {

   private List<Restriction> restrictions = new ArrayList<>();

   public List<Restriction> getRestrictions() {
      return restrictions;
   }

   public void setRestrictions(List<Restriction> processedRestrictions) {
      this.restrictions = processedRestrictions;
   }

   /**
    * Checks if the restrictions in group are similar to the given restriction.
    * For details see {@link Restriction#isSimilarTo(Restriction)}
    *
    * @param restriction restriction to check.
    * @return <code>true</code> if the first restriction in group is similar to param, <code>false</code> otherwise.
    */
   public boolean isContainsSimilarRestrictions(Restriction restriction){
      // An empty group has no representative, so both lookups fail fast instead of returning a
      // default.
      if(restrictions.isEmpty()){
         throw new InappropriateUsageException(new TranslatableLabel("Restrictions cannot be empty for restrictions group", false));
      }
      // Only the first element is compared, so the group is assumed to hold mutually similar
      // restrictions of one type.
      Restriction anyRestrictionFromGroup =  restrictions.get(0);
      return anyRestrictionFromGroup.isSimilarTo(restriction);
   }

   public Class<? extends Restriction> getRestrictionsType(){
      if(restrictions.isEmpty()){
         throw new InappropriateUsageException(new TranslatableLabel("Restrictions cannot be empty for restrictions group", false));
      }
      Restriction anyRestrictionFromGroup =  restrictions.get(0);
      // Returns the runtime class of the first element, which may be a persistence proxy subclass
      // rather than the entity class.
      return anyRestrictionFromGroup.getClass();
   }

}
