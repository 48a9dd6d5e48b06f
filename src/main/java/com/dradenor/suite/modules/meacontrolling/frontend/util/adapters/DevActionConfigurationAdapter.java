/*
 * Adapts the participants configuration for a measure: it allows external participants only when
 * the measure has exactly one supplier and its type accepts a single supplier, and it limits
 * single-select external users to persons with an account who belong to the measure's suppliers.
 * adaptConfiguration runs both steps. The person ids are gathered once, through the person
 * service, when the restriction callback is built.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.util.adapters;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.account.datasource.PersonRestrictionCallbackForPersonAndAccountEntities;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfigurationAdapter;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.persons.services.ExternalPersonService;
import com.dradenor.suite.modules.persons.services.ProfessionalExternalPersonServiceImpl;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;

public class DevActionConfigurationAdapter implements ParticipantsConfigurationAdapter{

    /**
     * Created for each adapter instance rather than injected; getCollectionIds calls it once per
     * supplier.
     */
    private ExternalPersonService personService = new ProfessionalExternalPersonServiceImpl();

    @Override
    public void adaptConfiguration(IParticipantsSupport object, ParticipantsConfiguration config) {
        config.setExternalParticipantsSupported(isExternalParticipantsSupported(object));

        // The object is cast to MctMeasure, so any other IParticipantsSupport throws
        // ClassCastException; the restriction is set whether or not external participants were
        // allowed.
        config.setExternalUserSingleSelectRestriction(getUserSingleSelectRestriction((MctMeasure)object));
    }

    @Override
    public ParticipantsConfiguration.ParticipantsCopier suggestParticipantsCopier() {
        return null;
    }

    private void setupExternalParticipantsConfiguration(IParticipantsSupport object, ParticipantsConfiguration config) {
    }

    public boolean isExternalParticipantsSupported(IParticipantsSupport object){
        if(null != object){
            MctMeasure measure = (MctMeasure)object;
            // True only for a non-null supplier list of size 1 and a multi-supplier type of ONE or
            // ONE_MANDATORY; a null object, an empty list or two suppliers all give false.
            if ((null != measure.getSuppliers()) && (measure.getSuppliers().size() == 1) &&
                    ((Multiplicity.ONE == measure.getType().getMultiSupplierType()) ||
                            (Multiplicity.ONE_MANDATORY == measure.getType().getMultiSupplierType()))) {
                return true;
            }
        }
        return false;
    }

    protected IMetaDataSource.RestrictionsCriteriaCallback getUserSingleSelectRestriction(MctMeasure object){
        // The ids are read once, before the callback exists, so the returned callback never sees
        // later supplier changes.
        final Set<Long> collectionIds = getCollectionIds(object);

        // Both overrides limit the id under the query's alias to the same set, one for plain
        // Hibernate Criteria and one for the builder path.
        return new PersonRestrictionCallbackForPersonAndAccountEntities() {
            @Override
            protected org.hibernate.criterion.Criterion createCriteriaByPerson(Criteria criteria) {
                return AdvancedRestrictions.in(criteria.getAlias() + ".id", collectionIds);
            }

            @Override
            protected void applyRestrictionByPerson(INewCriteriaBuilder criteriaBuilder) {
                criteriaBuilder.add(AdvancedRestrictions.in(criteriaBuilder.getAlias() + ".id",
                        collectionIds));
            }
        };
    }

    /**
     * Example: supplier A has persons 4 (with an account) and 9 (without), and supplier B has
     * person 4 again; the result is {4}, since 9 is skipped and the HashSet drops the duplicate.
     */
    private Set<Long> getCollectionIds(MctMeasure measure){
        Set<Long> collectionIds = new HashSet<Long>();

        if (null != measure.getSuppliers())
        for(Supplier supplier : measure.getSuppliers()){
            List<Person> supplierPersons = personService.getPersonsBySupplier(supplier);
            // A supplier whose person list is null or empty adds nothing.
            if (null != supplierPersons && supplierPersons.size() > 0){
                for(Person person : supplierPersons) {
                    if(null!=person.getAccount()) {
                        collectionIds.add(person.getId());
                    }
                }
            }
        }

        // placeholder id so the IN restriction is never empty and matches nobody
        if(collectionIds.size() == 0){
            collectionIds.add(-1L);
        }

        return collectionIds;
    }

}
