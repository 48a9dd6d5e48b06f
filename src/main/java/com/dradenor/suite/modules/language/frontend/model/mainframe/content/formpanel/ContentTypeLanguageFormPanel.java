/*
 * Loads the single stored content-type-language aggregate into a form panel and edits it in place
 * instead of creating a new object. Before init, every aggregate of the panel's domain class is
 * loaded through a Loader, and the only one becomes the panel object. That object is then passed,
 * together with the configured content type language class, to the synchronizer. Init always
 * switches the lifecycle to editing an existing object, the title comes from a translatable label
 * key, and copying is turned off. Both setters must run before init, because the class feeds the
 * synchronizer and the title key feeds the label.
 */
package com.dradenor.suite.modules.language.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewDomainObjectFormPanel;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.modules.language.domain.AbstractContentTypeLanguageAggregator;
import com.dradenor.suite.modules.language.domain.IContentTypeLanguage;
import com.dradenor.suite.modules.language.services.IContentTypeLanguageSynchronizer;
import com.dradenor.suite.view.model.mainframe.content.formpanel.FormPanelLifecycle;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ContentTypeLanguageFormPanel extends NewDomainObjectFormPanel<AbstractContentTypeLanguageAggregator<IContentTypeLanguage>> {

    /**
     * Label key for both the panel title and getFormPanelTitle; it stays null until
     * setFormPanelTitle is called.
     */
    private String formPanelTitle;

    @Autowired
    @Qualifier("contentTypeLanguageSynchronizer")
    private IContentTypeLanguageSynchronizer contentTypeLanguageSynchronizer;

    /**
     * Raw class handed to the synchronizer on each onBeforeInit; null unless the setter ran first.
     */
    @SuppressWarnings("rawtypes")
    private Class contentTypeLanguageClass;

    public void setFormPanelTitle(final String formPanelTitle) {
        this.formPanelTitle = formPanelTitle;
    }

    @Override
    public void onBeforeInit() {
        super.onBeforeInit();
        // Must come before the synchronize call: it sets the object that getObject() returns
        // there, so swapping them would synchronize whatever object the panel held before.
        loadContentTypeLanguages();
        contentTypeLanguageSynchronizer.synchronize(getObject(), getContentTypeLanguageClass());
    }

    @Override
    public void onInit(final AbstractContentTypeLanguageAggregator<IContentTypeLanguage> domainObject) {
        // The domainObject argument is ignored; the panel edits the loaded aggregate, never a new
        // one.
        setLifecycle(FormPanelLifecycle.EDIT_EXISTING);
    }

    @SuppressWarnings("unchecked")
    private void loadContentTypeLanguages() {
        final Loader<AbstractContentTypeLanguageAggregator<IContentTypeLanguage>> loader = getNServiceRegister().getService(getDomainObjectClass(), Loader.class);
        final List<AbstractContentTypeLanguageAggregator<IContentTypeLanguage>> contentTypeLanguages = loader.loadAll();
        // Checked only when assertions are enabled; otherwise extra results are skipped and the
        // first is used, and an empty list makes get(0) throw IndexOutOfBoundsException.
        assert contentTypeLanguages.size() == 1;
        setObject(contentTypeLanguages.get(0));
    }

    @Override
    public void onAfterInit() {
        super.onAfterInit();
        setTitle(new TranslatableLabel(formPanelTitle));
    }

    @Override
    protected String getFormPanelTitle() {
        // Builds a fresh label and translates it on each call.
        return new TranslatableLabel(formPanelTitle).getTranslation();
    }

    @Override
    protected boolean isCopyButtonVisible() {
        return false;
    }

    @Override
    public void onCopy(final Long sourceDomainObjectId) {
        // nothing
    }

    @SuppressWarnings("rawtypes")
    public Class getContentTypeLanguageClass() {
        return contentTypeLanguageClass;
    }

    @SuppressWarnings("rawtypes")
    public void setContentTypeLanguageClass(final Class contentTypeLanguageClass) {
        this.contentTypeLanguageClass = contentTypeLanguageClass;
    }
}
