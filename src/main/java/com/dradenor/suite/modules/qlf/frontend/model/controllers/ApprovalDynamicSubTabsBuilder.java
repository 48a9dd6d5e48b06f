/*
 * Creates one answer-sheet sub tab for each responder contribution of an assessment, labelled with
 * who gave the approval. The inquiry, sub tab container, group and usage are copied from the
 * FormPanelConfiguration at construction. The initializer and contribution service are injected by
 * Spring through @Configurable even though instances are made with new.
 * buildDynamicSubTabInstances fetches the contributions, wraps each one's answers in a
 * DynamicAnswersheetSubTab and opens the first one, and getResponderName supplies the label text
 * whenever the label's translation is read.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controllers;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.subtab.ToolbarButtonSpecificSubTab;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFApprovalResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.frontend.model.components.DynamicAnswersheetSubTab;
import com.dradenor.suite.modules.qlf.services.interfaces.ContributionService;
import com.dradenor.suite.modules.qlf.services.loaders.QuestionnaireInitializer;
import com.dradenor.suite.modules.qlf.services.providers.ApprovalContributionAnswersProvider;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.subtab.IMSubTabContainer;
import com.dradenor.suite.view.model.components.subtab.ISubTabGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class ApprovalDynamicSubTabsBuilder implements IDynamicSubTabsBuilder {

    /**
     * Copied from the configuration once in the constructor, so a domain object set on the
     * configuration later is not seen by this builder.
     */
    IInquiry inquiry;
    IMSubTabContainer subTabContainer;
    ISubTabGroup subTabGroup;
    private ToolbarButtonSpecificSubTab.SubTabUsage subTabUsage;

    @Autowired
    QuestionnaireInitializer questionnaireInitializer;

    @Autowired
    ContributionService contributionService;

    public ApprovalDynamicSubTabsBuilder(FormPanelConfiguration formPanelConfiguration) {
        this.inquiry = formPanelConfiguration.getDomainObject();
        this.subTabContainer = formPanelConfiguration.getSubTabContainer();
        this.subTabGroup = formPanelConfiguration.getSubTabGroup();
        this.subTabUsage = formPanelConfiguration.getSubTabUsage();
    }

    @Override
    @Transactional
    @SuppressWarnings({ "ucd", "PMD.OnlyOneReturn" })
    public Collection<DynamicAnswersheetSubTab> buildDynamicSubTabInstances() {
        // An inquiry that is not an Assessment produces an empty list, so no dynamic tabs are
        // added for it.
        if (inquiry instanceof Assessment) {

            final List<DynamicAnswersheetSubTab> dynamicSubTabs = new ArrayList<>();
            // for this inquiry, we search for all responder contributions
            // and create a new tab for each contribution

            final Collection<IAbstractResponderContribution> contributions = contributionService
                    .getResponderContributionsForInquiry(inquiry);

            // Each contribution is cast to QLFApprovalResponderContribution inside the label, so
            // every contribution returned here must be of that type or reading the label throws
            // ClassCastException.
            for (final IAbstractResponderContribution contribution : contributions) {
                final ApprovalContributionAnswersProvider builder = new ApprovalContributionAnswersProvider(inquiry,
                        contribution);

                final DynamicAnswersheetSubTab subtab = new DynamicAnswersheetSubTab(
                        new TranslatableLabel(new CustomTranslationHolder() {

                            @Override
                            public String getTranslation() {
                                return "Approval by " + getResponderName((QLFApprovalResponderContribution) contribution);
                            }
                        }), builder.provideAnswersToQuestionsForDisplaying(), subTabContainer, (Assessment) inquiry);

                subtab.setSubTabGroup(subTabGroup);
                // Content loads only when the user activates the tab manually, not while the tabs
                // are built.
                subtab.setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
                subtab.setSubTabUsage(subTabUsage);

                dynamicSubTabs.add(subtab);
            }

            // Only the first tab is expanded and set to view mode; the others keep their defaults.
            // The check avoids calling get(0) on an empty list when the assessment has no
            // contributions.
            if (!dynamicSubTabs.isEmpty()) {
                dynamicSubTabs.get(0).setExpanded(true);
                dynamicSubTabs.get(0).setBoxMode(BoxMode.VIEW);
            }

            return dynamicSubTabs;
        }
        return new ArrayList<>();
    }

    final String getResponderName(QLFApprovalResponderContribution contribution) {
        // Picks the label in order: the responding account's person as full name plus organization
        // name, else the account login, else the responding group's name.
        if (contribution.getRespondedBy() != null) {
            // The person is cast to InternalPerson, so an account whose person is of another type
            // fails here.
            final InternalPerson person = (InternalPerson) contribution.getRespondedBy().getPerson();
            if (person != null) {
                return person.getFullName() + " (" + person.getOrganization().getName().getTranslation() + ")"; //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
            }
            return contribution.getRespondedBy().getLogin();
        } else if (contribution.getGroupRespondedBy() != null) {
            return contribution.getGroupRespondedBy().getName();
        } else {
            // A contribution with neither an account nor a group cannot be labelled, and the
            // exception surfaces when the label's translation is read.
            throw new UnsupportedOperationException("No account nither group was assigned to contribution "); //$NON-NLS-1$
        }
    }
}
