/*
 * Builds the main frame for restricted pages. Its main menu's click redirects to a login URL, and
 * its sidebar holds a title, a description, a divider and a language picker. The title,
 * description and language choices read the wrapped RestrictedFrame through anonymous models, so
 * each read picks up the frame's current values. The language picker is bound to the current
 * user's preferences and, on change, passes a language to the modules.
 */
package com.dradenor.suite.frontend.wicket.mainframe;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.CLanguageDropDown;
import com.dradenor.suite.frontend.controls.dropdown.CLanguageDropDownImpl;
import com.dradenor.suite.frontend.model.mainframe.RestrictedFrame;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.kernel.modules.IModuleDefinition;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.label.CMultiLineLabelImpl;
import com.dradenor.suite.view.controls.label.text.CBoldTextImpl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.model.components.tab.ITab;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IFormPanel;
import com.dradenor.suite.view.wicket.application.utils.ApplicationUtil;
import com.dradenor.suite.view.wicket.dojo.attribute.ClassAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.mainframe.WMainFrame;
import com.dradenor.suite.view.wicket.mainframe.header.mainmenu.WMainMenu;
import com.dradenor.suite.view.wicket.models.ListModel;

import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;

public class WRestrictedFrame extends WMainFrame<RestrictedFrame> {
    /**
     * Builds the URL that the menu's onClick redirects to, taking this frame as input.
     */
    ILoginUrlFromRestrictedGenerator processor = new LoginUrlFromRestrictedGenerator();

    public WRestrictedFrame(final String wicketId, final RestrictedFrame frame) {
        super(wicketId, frame);
    }

    @Override
    protected Component createMainMenu(final String wicketId) {
        // The model overrides getObject instead of holding a value, so the menu is fetched from
        // the main frame on each read.
        return new WMainMenu(wicketId, new Model<IMenu>() {
            @Override
            public IMenu getObject() {
                return getMainFrame().getMenu();
            }
        }) {
            @Override
            public TranslatableLabel getLabel() {
                // The label is always the login translation key, whatever menu the model holds.
                return new TranslatableLabel("menu.item.login");
            }

            @Override
            public void onClick() {
                // Redirects to the URL the processor builds from the enclosing frame; the inner
                // class needs the qualified WRestrictedFrame.this to reach both.
                ApplicationUtil.redirect(
                        WRestrictedFrame.this.processor.generateLoginUrl(WRestrictedFrame.this));
            }

            @Override
            protected boolean isLabelVisible() {
                return true;
            }
        };
    }

    @Override
    protected Component createSidebar(String wicketId) {
        // The outer container's wrapped Wicket component is what this method returns; the inner
        // panel below holds every sidebar control.
        CAutoControlsContainerImpl<CMControl> controlsContainer =
                new CAutoControlsContainerImpl<CMControl>("sidebar", null) {};
        final CAutoControlsContainerImpl<CMControl> panel =
                new CAutoControlsContainerImpl<CMControl>(null) {};
        ControlUtility.addRenderingBehavior(panel, new ClassAttributeWriter("anonymous_reg"));

        final CBoldTextImpl title = new CBoldTextImpl();
        // The title is read on each model access, so it follows whatever sidebar title the frame
        // currently returns.
        title.setModel(new Model<TranslatableLabel>() {
            @Override
            public TranslatableLabel getObject() {
                return getMainFrame().getSidebarTitle();
            }
        });
        panel.addControl(title);

        final CMultiLineLabelImpl description = new CMultiLineLabelImpl();
        // The description text is fetched from the frame each time it is translated. The support
        // e-mail key, by contrast, is translated only once, here, when the sidebar is built, and
        // is handed to the SimpleSubstitutor set on the label.
        description.setLabel(new TranslatableLabel(new CustomTranslationHolder() {
            @Override
            public String getTranslation() {
                return getMainFrame().getSidebarContentText().getTranslation();
            }
        }).setSubstitutor(new SimpleSubstitutor(
                new TranslatableLabel("formPanel.restricted.support.email").getTranslation())));
        panel.addControl(description);

        // An empty container whose only role is to carry the ContentAreaHR class attribute between
        // the description and the language chapter.
        final CAutoControlsContainerImpl<CMControl> dividerLine =
                new CAutoControlsContainerImpl<CMControl>(null) {};
        ControlUtility.addRenderingBehavior(dividerLine, new ClassAttributeWriter("ContentAreaHR"));
        panel.addControl(dividerLine);

        CChapterImpl chapter = new CChapterImpl();
        CLanguageDropDown languageDropDown = new CLanguageDropDownImpl();
        // Computed on each read. If the selected tab's first form panel is an IModuleDefinition,
        // its multilanguage string class decides the languages. If there is no selected tab, no
        // first panel, or a panel of another kind, UIMultilanguageString.class is used.
        languageDropDown.setAvailableValues(new ListModel<Language>() {
            @Override
            public List<Language> getObject() {
                ITab tab = getMainFrame().getTabContainer().getSelectedTab();
                if (tab != null) {
                    IFormPanel formPanel = tab.getFormPanels().elementFirst();
                    if (formPanel != null && formPanel instanceof IModuleDefinition) {
                        return getActiveModuleLanguages(((IModuleDefinition) formPanel).getMultilanguageStringClass());
                    }
                }
                return getActiveModuleLanguages(UIMultilanguageString.class);
            }
        });
        languageDropDown.setLabel(new TranslatableLabel("formPanel.restricted.languages.label"));
        // Binds the selection to the temporaryLanguage property of the preferences object fetched
        // from CurrentUser when the sidebar is built.
        languageDropDown
                .setModel(new PropertyModel(CurrentUser.get().getPreferences(), "temporaryLanguage"));
        languageDropDown.setAllowedNullSelection(false);
        // On change, passes the preferences' getLanguage() value to
        // setTemporaryLanguageForModules; the processing moment is set to IMMEDIATELY just below.
        languageDropDown.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                setTemporaryLanguageForModules(CurrentUser.get().getPreferences().getLanguage());
            }
        });
        languageDropDown
                .setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        ControlUtility.addRenderingBehavior(languageDropDown, new BaseAttributeModifier("controlView", "mode2"));
        chapter.addControl(languageDropDown);
        panel.addControl(chapter);

        controlsContainer.addControl(panel);
        return controlsContainer.getWrappedComponent();
    }

    @Override
    protected boolean isAdminClickSupported() {
        // Admin clicks are turned off for this frame.
        return false;
    }
}
