/*
 * Builds the per-language settings view of a content type as a column of two-column rows, one per
 * language. Each row names the language on the left and has checkboxes for the entry's
 * "activeForUsers" and "active" properties on the right. The mandatory language's row comes first,
 * and the other rows follow in the title order returned by a Hibernate query; rows for the system
 * language are left out of that sorted part. The release checkbox depends on the active checkbox
 * through both a state evaluator and a change action, and the mandatory row locks both checkboxes.
 * After a save the whole container is rebuilt.
 */
package com.dradenor.suite.modules.language.frontend.model.components.subtab;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.utils.LanguageIconUtil;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.util.MultilanguageUtil;
import com.dradenor.suite.modules.language.domain.AbstractContentTypeLanguageAggregator;
import com.dradenor.suite.modules.language.domain.IContentTypeLanguage;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.controls.status.CStatusFieldImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class ContentTypeLanguageMasterDataSubTab extends AbstractDomainObjectSubTab<AbstractContentTypeLanguageAggregator<IContentTypeLanguage>> {

    /**
     * Injected by Spring and used here only to fetch language ids in title order for sorting the
     * rows.
     */
    @SuppressWarnings("all")
    @Autowired
    private HibernateTemplate hibernateTemplate;

    @Override
    protected void initControlContainer() {
        // The raw cast lets the single-column layout serve as the typed container that every
        // language row is appended to, in order.
        final CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();

        setControlContainer(controlsContainer);

        // Entries marked as deleted are dropped here, so they get no row and cannot be picked as
        // the mandatory entry below.
        final List<IContentTypeLanguage> contentTypeLanguages = MultilanguageUtil.getInstance().getNotMarkDeletedContentTypeLanguages(getObject().getContentTypeLanguages());

        Long mandatoryLanguageId = LanguageUtil.getInstance().getMandatoryLanguageId();

        //matching content type language by mandatory (default/system) language
        final IContentTypeLanguage mandatoryContentTypeLanguage = getMandatoryLanguageFromContentTypeLanguages(mandatoryLanguageId, contentTypeLanguages);

        // Only ids are projected, ordered by title, so this list fixes the row order: titles
        // English, French, German yield their ids in that order, whatever order the aggregator
        // holds its entries in.
        List<Long> languageIds = hibernateTemplate.findByCriteria(DetachedCriteria.forClass(Language.class).addOrder(Order.asc("title")).setProjection(Projections.id()));
        List<IContentTypeLanguage> contentTypeLanguagesSorted = new ArrayList<IContentTypeLanguage>();

        // Walks the ids in title order and keeps the first matching entry for each. A language
        // with no entry is skipped, and an entry whose language is missing from the query result
        // gets no row in this part.
        for(int i=0; i<languageIds.size(); i++) {
        	IContentTypeLanguage newLanguage = getContentTypeLanguageByLanguageCode(contentTypeLanguages, languageIds.get(i));
        	if(newLanguage != null) {
            	contentTypeLanguagesSorted.add(newLanguage);
        	}
        }

        // Added before the loop so the mandatory row is always on top; with no mandatory entry the
        // container starts directly with the sorted rows.
        if (null != mandatoryContentTypeLanguage) {
            createLanguageChapter(controlsContainer, mandatoryContentTypeLanguage, true);
        }

        for (final IContentTypeLanguage wrapLang : contentTypeLanguagesSorted) {
            // With mandatory id 1 and system id 2, row 1 comes first, then the sorted ids other
            // than 1 and 2. When both ids are 1, row 1 appears once, at the top.
            Long currentLocaleLanguageId = LanguageUtil.getInstance().getSystemLanguageId();
            if (wrapLang.getLanguage().getId().equals(currentLocaleLanguageId)) {
                continue;
            }
            // The mandatory row was already added above, so it is skipped here to avoid a
            // duplicate; the flag passed on below is therefore always false.
            final boolean isMandatoryLanguage = wrapLang.getLanguage().getId().equals(mandatoryLanguageId);
            if (!isMandatoryLanguage) {
                createLanguageChapter(controlsContainer, wrapLang, isMandatoryLanguage);
            }
        }

        setBoxMode(BoxMode.VIEW);

    }

    @SuppressWarnings("rawtypes")
	private IContentTypeLanguage getContentTypeLanguageByLanguageCode(List<IContentTypeLanguage> languages, Long id) {
    	for (Iterator it= languages.iterator(); it.hasNext();) {
    		IContentTypeLanguage contentTypeLanguage = (IContentTypeLanguage) it.next();
            if (contentTypeLanguage.getLanguage().getId().equals(id)) {
                return contentTypeLanguage;
            }
    	}
    	return null;
    }
    
    @SuppressWarnings("all")
    private IContentTypeLanguage getMandatoryLanguageFromContentTypeLanguages(final long mandatoryLanguageId, Collection<IContentTypeLanguage> contentTypeLanguages) {
        Predicate predicate = new Predicate() {
            public boolean evaluate(Object object) {
                if (mandatoryLanguageId == ((IContentTypeLanguage) object).getLanguage().getId().longValue()) {
                    return true;
                }
                return false;
            }
        };
        Collection searchResult = CollectionUtils.select(contentTypeLanguages, predicate);
        Iterator iterator = searchResult.iterator();

        return iterator.hasNext() ? (IContentTypeLanguage) iterator.next() : null;
    }

    /**
     * Appends one row to the container: a left chapter naming the language and a right chapter
     * with the active and release checkboxes. The checkboxes are wired so that release can only be
     * set while active is on, and neither can be changed on the mandatory row.
     */
    private void createLanguageChapter(CMAutoControlsContainer<CMControl> controlsContainer, final IContentTypeLanguage wrapLang, final boolean isMandatoryLanguage) {
        CMAutoControlsContainer<CMControl> generalChapter = (CMAutoControlsContainer) new CDoubleColumnsLayoutImpl();
        controlsContainer.addControl(generalChapter);

        CMChapter<CMControl> leftGeneralInfoChapter = (CMChapter) new CChapterImpl();
        generalChapter.addControl(leftGeneralInfoChapter);

        @SuppressWarnings("unchecked")
        CStatusField<Language> codeTextField = new CStatusFieldImpl<Language>() {
            @Override
            public IIcon getIcon() {
                return LanguageIconUtil.getIcon(getObjectFromModel());
            }
        };
        if (isMandatoryLanguage) {
            codeTextField.setLabelKey("formPanel.content.type.lang.mandatory");
        } else {
            codeTextField.setLabelKey("formPanel.content.type.lang.name");
        }
        // Reads wrapLang's language on every access instead of storing it, so the field always
        // shows the entry it was built for.
        codeTextField.setModel(new Model<Language>() {
            @Override
            public Language getObject() {
                return wrapLang.getLanguage();
            }
        });

        // Shows the language title as the displayed value.
        codeTextField.setValueRenderer(new DefaultOptionRenderer<Language>() {
            @Override
            protected String representForDisplaying(final Language language) {
                return language.getTitle();
            }
        });

        leftGeneralInfoChapter.addControl(codeTextField);

        generalChapter.addControl(new CSeparatorImpl());

        CMChapter<CMControl> rightGeneralInfoChapter = (CMChapter) new CChapterImpl();
        generalChapter.addControl(rightGeneralInfoChapter);

        final CCheckBox activeCheckBox = new CCheckBoxImpl();
        activeCheckBox.setLabelKey("formPanel.content.type.lang.active");

        // Bound to the entry's activeForUsers property; IMMEDIATELY makes the change action below
        // run as soon as the box is toggled.
        activeCheckBox.setModel(new PropertyModel(wrapLang, "activeForUsers"));
        activeCheckBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);

        rightGeneralInfoChapter.addControl(activeCheckBox);

        final CCheckBox releaseCheckBox = new CCheckBoxImpl();
        releaseCheckBox.setLabelKey("formPanel.content.type.lang.release");

        releaseCheckBox.setModel(new PropertyModel<Boolean>(wrapLang, "active"));

        // Recomputed from the box mode on each evaluation. If the entry is not active for users,
        // release is forced read-only and reset to false, and the mandatory row is read-only in
        // any case. For example, activeForUsers=false on a non-mandatory row gives READONLY with
        // value false, whatever the base mapping returns.
        releaseCheckBox.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode boxMode) {
                CControl.ControlState state = super.evaluate(boxMode);
                if (!wrapLang.isActiveForUsers()) {
                    state = CControl.ControlState.READONLY;
                    releaseCheckBox.setValue(false);
                }
                if (isMandatoryLanguage) {
                    state = CControl.ControlState.READONLY;
                }
                return state;
            }
        });

        // Only the mandatory row locks the active box; other rows keep the base state for the box
        // mode.
        activeCheckBox.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode boxMode) {
                CControl.ControlState state = super.evaluate(boxMode);
                if (isMandatoryLanguage) {
                    state = CControl.ControlState.READONLY;
                }
                return state;
            }
        });

        // Applies the release dependency at once when active is toggled: unchecking locks release,
        // drops its unsaved input and sets it to false, while checking makes it ACTIVE again. A
        // BoxReference on this sub tab is registered as the related component on success.
        activeCheckBox.setOnValueChangedAction(new Action(new ICommand() {
            public void execute() {
                if (!activeCheckBox.getObjectFromModel()) {
                    releaseCheckBox.setState(CControl.ControlState.READONLY);
                    releaseCheckBox.clearUnsavedUserInput();
                    releaseCheckBox.setValue(false);
                } else {
                    releaseCheckBox.setState(CControl.ControlState.ACTIVE);
                }
            }
        }).setRelatedComponentsOnSuccess(new IViewComponentReference[]{new BoxReference(this)}));

        rightGeneralInfoChapter.addControl(releaseCheckBox);
    }

	@Override
    public void onAfterSave() {
        super.onAfterSave();
        initControlContainer();
    }

    @Override
    protected IDomainObject getRelatedObject() {
        if (getObject().getContentTypeLanguages().iterator().hasNext()) {
            return (IDomainObject) getObject().getContentTypeLanguages().iterator().next();
        }
        return super.getRelatedObject();
    }
}
