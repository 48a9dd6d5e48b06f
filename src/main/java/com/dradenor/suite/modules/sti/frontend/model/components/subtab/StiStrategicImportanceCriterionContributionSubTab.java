/*
 * Shows the computed result of a strategic importance: a grey two-column header with the score as
 * a percentage, the result class with its icon and translated text, and that class's description,
 * followed by one control for each criterion answer returned by the analysis service. The object
 * is reloaded through the loader registered for StrategicImportance both when the tab opens and
 * when its controls are built, so every control reads result-loaded data. Visibility also depends
 * on a VIEWALL permission check that is cached on the instance.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.subtab;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.domain.type.StiResultClass;
import com.dradenor.suite.modules.sti.frontend.controls.layout.criterion.container.CMStiCriterionsContainer;
import com.dradenor.suite.modules.sti.frontend.controls.layout.criterion.container.CStiCriterionsContainerImpl;
import com.dradenor.suite.modules.sti.frontend.model.components.builder.StiCriterionsBuilderFactory;
import com.dradenor.suite.modules.sti.frontend.model.components.builder.dto.CriterionAnswerDto;
import com.dradenor.suite.modules.sti.frontend.util.evaluators.ReadOnlyStateEvaluator;
import com.dradenor.suite.modules.sti.services.StiResultAnalazyService;
import com.dradenor.suite.modules.sti.services.loaders.StiLoaderImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.controls.status.CStatusFieldImpl;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.common.color.BasicColor;

import java.math.BigDecimal;
import java.util.List;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.springframework.beans.factory.annotation.Autowired;

public class StiStrategicImportanceCriterionContributionSubTab extends AbstractBasicEntitySubTab<StrategicImportance> {

    /**
     * Supplies the per-criterion answer list that fills the lower container.
     */
    @Autowired
    private StiResultAnalazyService stiResultAnalazyService;
    /**
     * Null means the permission has not been checked yet. It is set once, on the first visibility
     * check that finds an object, and never reset, so a later setObject keeps the first answer.
     */
    private Boolean userHasViewAllPermission;

    public StiStrategicImportanceCriterionContributionSubTab(boolean isExpanded) {
        setExpanded(isExpanded);
        // A collapsed tab builds its content only when the user activates it. An expanded tab
        // keeps the default initialization.
        if (isExpanded == false) {
            setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
        }
    }

    @Override
    public void onAfterOpen() {
        // Loading happens before super so that any work super does on open already sees the
        // result-loaded object.
        loadReferenceData();
        super.onAfterOpen();
    }

    @Override
    protected void initControlContainer() {
        // Content may be built after opening, on manual activation, and the header models below
        // capture getObject() while they are built, so the object is loaded again first.
        loadReferenceData();
        CTransparentLayoutImpl baseContainer = new CTransparentLayoutImpl();
        setControlContainer(baseContainer);
        // The header chapter is added before the criterion container, so it appears above it in
        // the layout.
        createMainChapter(baseContainer);
        createScrorecardContributions(baseContainer);
    }

    private void createMainChapter(CMTransparentLayout<CMControl> mainContainer) {
        CDoubleColumnsChapterImpl inquiryHeaderLayout = new CDoubleColumnsChapterImpl();
        inquiryHeaderLayout.setBackgroundColor(BasicColor.GREY);
        mainContainer.addControl(inquiryHeaderLayout);

        CTextFieldImpl<String> resultPercentage = new CTextFieldImpl();
        resultPercentage.setStateEvaluator(new ReadOnlyStateEvaluator());
        // This model is evaluated on every render and reads the score from the sub-tab's current
        // object, so it follows later setObject calls. A null score yields null, which leaves the
        // field empty instead of showing a bare "%".
        resultPercentage.setModel(new Model<String>() {
            @Override
            public String getObject() {
                BigDecimal resultPercentageValue = StiStrategicImportanceCriterionContributionSubTab.this.getObject().getScore();
                // The converter is built with 2, and its output uses the current user's settings
                // before "%" is appended.
                BigDecimalConverter bigDecimalConverter = new BigDecimalConverter(2);
                String result = resultPercentageValue == null ? null
                        : new StringBuilder(String.valueOf(bigDecimalConverter
                                        .convertToString(resultPercentageValue, CurrentUser.get()))
                        )
                        .append("%")
                        .toString();
                return result;
            }
        });
        resultPercentage.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "score"));
        resultPercentage.setLabelKey("subtab.view.si.criterion.result");
        resultPercentage.setState(CControl.ControlState.READONLY);
        inquiryHeaderLayout.addControl(resultPercentage);

        // The icon comes from whatever value the field holds at render time. With no value, no
        // icon is shown.
        CStatusField<StiResultClass> typeClassName = new CStatusFieldImpl<StiResultClass>() {
            @Override
            public IIcon getIcon() {
                if (getValue() != null) {
                    return getValue().getClassIcon();
                }
                return null;
            }
        };

        // The class field is added only when the type defines at least one result class. A null or
        // empty list leaves it out.
        if (getObject().getType().getResultClasses() != null && !getObject().getType().getResultClasses().isEmpty()) {
            typeClassName.setValueRenderer(new DefaultOptionRenderer<StiResultClass>() {
                @Override
                protected String representForDisplaying(StiResultClass inquiryClass) {
                    if (inquiryClass != null && inquiryClass.getText() != null) {
                        return inquiryClass.getText().getTranslation();
                    }
                    return null;
                }
            }.setLocalizeDisplayingRepresentation(false));
            // The PropertyModel holds the object instance present at build time, not later
            // replacements.
            typeClassName.setModel(new PropertyModel(getObject(), "resultClass"));
            typeClassName.setLabelKey("subtab.view.si.criterion.class");
            typeClassName.setStateEvaluator(new ReadOnlyStateEvaluator());
            inquiryHeaderLayout.addControl(typeClassName);
        }
        // The separator is always added, even when neither class control is shown.
        inquiryHeaderLayout.addControl(new CSeparatorImpl());

        // The same condition as above: the description area exists only for types that have result
        // classes.
        if (getObject().getType().getResultClasses() != null && !getObject().getType().getResultClasses().isEmpty()) {
            CTextArea<IMultilanguageString> ratingClassDefinitionField = new CTextAreaImpl();
            ratingClassDefinitionField.setStateEvaluator(new ReadOnlyStateEvaluator());
            ratingClassDefinitionField.setLabelKey("subtab.view.si.criterion.description");
            // The model is set only if a result class exists at build time, and it is bound to
            // that class instance. Without one, the area has no model.
            if (getObject().getResultClass() != null) {
                ratingClassDefinitionField
                        .setModel(new PropertyModel(getObject().getResultClass(), "description"));
            }
            ratingClassDefinitionField.setState(CControl.ControlState.READONLY);
            ratingClassDefinitionField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "type"));
            inquiryHeaderLayout.addControl(ratingClassDefinitionField);
        }

    }

    private void createScrorecardContributions(CMTransparentLayout layout) {
        CMStiCriterionsContainer container = new CStiCriterionsContainerImpl();
        layout.addControl(container);
        getResultCriterionAnswer(getObject(), container);
    }

    /**
     * Each answer becomes one control, built with the current language for "sti-module" and added
     * in the order the service returns. An empty list leaves the container empty.
     */
    protected void getResultCriterionAnswer(StrategicImportance sti, CMStiCriterionsContainer container) {
        List<CriterionAnswerDto> criterionAnswerDtos = stiResultAnalazyService.getCriterionAnswerResult(sti);
        for (CriterionAnswerDto answerDto : criterionAnswerDtos) {
            StiCriterionsBuilderFactory stiCriterionsBuilderFactory = new StiCriterionsBuilderFactory(answerDto,
                    LanguageUtil.getInstance().getCurrentLanguage("sti-module"));
            CMControl refControl = stiCriterionsBuilderFactory.build();
            container.addControl(refControl);
        }
    }

    protected void loadReferenceData() {
        // The cast requires the registered loader to be a StiLoaderImpl. Any other Loader
        // implementation throws ClassCastException here.
        StiLoaderImpl resultDataLoader = (StiLoaderImpl) getFormPanel().getNServiceRegister().getService(StrategicImportance.class, Loader.class);
        // Replaces the sub-tab's object with the loaded copy, which later getObject() calls
        // return.
        setObject(resultDataLoader.loadResult(getObject()));
    }

    /**
     * Returns false only when a check has run and denied access. If the object is still null and
     * nothing has been checked, it returns true.
     */
    private boolean isUserAuthorizedForObject() {
        if (userHasViewAllPermission == null && getObject() != null) {
            userHasViewAllPermission = getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, getObject().toIdClassPair());
        }
        if (userHasViewAllPermission != null && !userHasViewAllPermission) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isVisible() {
        // The tab is shown only when the base visibility and the authorization check both allow
        // it.
        if (super.isVisible() && isUserAuthorizedForObject()) {
            return true;
        }

        return false;
    }

}
