/*
 * Loads an Assessment by id in a read-only transaction and initializes it with on-date data, using
 * its own update date. The initialize override runs the inherited initialization first. The DAO
 * then initializes the type, scorecard pointer, template, the four scope collections and the
 * contracts. Finally the scorecard, type and template are handed to their own loaders, held in the
 * @Operator fields keyed on domain class.
 */
package com.dradenor.suite.modules.ris.operator.loader;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableAwareLoader;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.domain.process.Type;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class AssessmentLoader extends HistorizableAwareLoader<Assessment> {

    /**
     * None of the three loader fields is set in the constructor, so they must be supplied before
     * initialize runs, or the calls to them throw a NullPointerException.
     */
    @Operator(Type.class)
    private ITypeLoader typeLoader;

    @Operator(Template.class)
    private ITemplateLoader templateLoader;

    @Operator(Scorecard.class)
    private IScorecardLoader scorecardLoader;

    public AssessmentLoader(Class<Assessment> domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    @Transactional(readOnly = true)
    public Assessment load(Long id) throws NoSuchObjectException {
        Assessment assessment = super.load(id);
        // Passes the assessment's own update date as the date for the inherited on-date
        // initialization.
        this.initializeWithOnDateData(assessment, assessment.getUpdateDate());

        return assessment;
    }

    @Override
    public void initialize(Assessment assessment) {
        // The DAO first initializes the related objects at this level; the type, template and
        // scorecard loaders then go further into them.
        super.initialize(assessment);

        initializeMD(assessment);
        this.scorecardLoader.initialize(assessment.getScorecard());
        this.typeLoader.initialize(assessment.getType());
        this.templateLoader.initialize(assessment.getTemplate());
    }

    private void initializeMD(Assessment assessment) {
        this.dao.initialize(assessment.getType());
        this.dao.initialize(assessment.getScorecardPointer());
        this.dao.initialize(assessment.getTemplate());

        this.dao.initialize(assessment.getScopeSuppliers());
        this.dao.initialize(assessment.getScopeOrganizations());
        this.dao.initialize(assessment.getScopeMaterialGroups());
        this.dao.initialize(assessment.getScopeRegions());

        this.dao.initialize(assessment.getContracts());
    }

}
