/*
 * Builds the user info box as a Wicket component whose model is an IUserInfoBox; every child reads
 * that model through getUserInfoBox() when it renders, not when it is built. A messages area
 * refreshes its button list before each render, shows a count badge, and hides itself when the
 * list is empty. Several menu entries render as list items holding links, and the about entry
 * rewrites placeholders in its existing onClick markup. The help button is fetched once and kept.
 * The substitute entries are built once and rebuilt only after one of them is clicked.
 */
package com.dradenor.suite.view.controls.userinfobox;

import com.google.common.collect.Lists;
import com.dradenor.suite.common.App;
import com.dradenor.suite.common.config.ApplicationVersion;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.CommonUtil;
import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.button.CButtonImpl;
import com.dradenor.suite.view.controls.layout.base.WControlsContainer;
import com.dradenor.suite.view.model.common.action.descriptor.IActionDescriptor;
import com.dradenor.suite.view.model.controls.button.base.ButtonDecorator;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.wicket.behavior.ajax.submit.SubmittingAjaxBehavior;
import com.dradenor.suite.view.wicket.behavior.transformer.TransformerBehavior;
import com.dradenor.suite.view.wicket.components.common.IComponentLifecycleListener;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.components.common.submitable.WSubmitting;
import com.dradenor.suite.view.wicket.dojo.attribute.CaptionAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.CaptionIdAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.ClassAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.IdAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.LabelAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.LabelIdAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.dojo.attribute.base.ExistingMarkupAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.models.ListModel;
import com.dradenor.suite.view.wicket.utils.WicketUtility;
import com.dradenor.suite.view.wicket.utils.transformators.MarkupTransformation;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.wicket.Component;
import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.MarkupStream;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class WUserInfoBox extends WComponent<IUserInfoBox> {

    /**
     * Shared by the constructor, which adds the messages child under this id, and by
     * getMessagesComponent, which looks it up again, so both stay in step.
     */
    protected static final String MESSAGES_ID = "messages";
    
    /**
     * A link whose model object is its button; its ajax behaviour submits using that button as the
     * action descriptor, and its body text is the button's translated title.
     */
    protected static class WMessageButtonImpl extends WSubmitting<IButton> {
        
        public WMessageButtonImpl(String wicketId, IButton button) {
            super(wicketId);
            setDefaultModelObject(button);
            add(new SubmittingAjaxBehavior("onClick") {

                @Override
                protected IActionDescriptor getActionDescriptor() {
                    return getButton();
                }
                
                // Checked on each call, so the behaviour follows the button's current enabled
                // state rather than its state when the link was built.
                @Override
                public boolean isEnabled(Component component) {
                    return getButton().isEnabled();
                }
            });
        }
        
        @Override
        protected void onComponentTagBody(MarkupStream markupStream, ComponentTag openTag) {
            replaceComponentTagBody(markupStream, openTag, getButton().getTitle().getTranslation());
        }
    }

    public WUserInfoBox(String wicketId) {
        super(wicketId, true);
        
        // The id writer below reads getMarkupId(), and output of the markup id is switched on
        // first so the rendered id attribute matches the one Wicket uses.
        setOutputMarkupId(true);
        add(new IdAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                return getMarkupId();
            }
        }));
        
        // Each id passed here must match a child element in this component's markup, as Wicket
        // requires; renaming one means changing the markup too.
        add(createMessagesComponent(MESSAGES_ID));
        add(createProfileComponent("profile"));
        add(createPreferencesComponent("preferences"));
        add(createSubstituteComponent("substitute"));
        add(createLogoutComponent("logout"));
        add(createHelpComponent("help"));
        add(createAboutComponent("about"));
        add(createHomeComponent("home"));
    }
    
    @Override
    public boolean isVisible() {
        // Asked on every visibility check, so hiding the box in the model hides this component on
        // its next render.
        return getUserInfoBox().isVisible();
    }

    protected Component createMessagesComponent(String wicketId) {
        // Starts empty and is refilled by the lifecycle listener just before each render, so the
        // style modifier and the list view both see the current message buttons.
        final ListModel<IButton> messageButtonsModel = new ListModel<IButton>(Collections.<IButton>emptyList());

        final WComponent<IButton> messagesComponent = new WComponent<IButton>(wicketId);
        messagesComponent.setOutputMarkupId(true);
        messagesComponent.addLifecycleListener(new IComponentLifecycleListener() {
            
            @Override
            public void onBeforeRendering() {
                messageButtonsModel.setObject(getUserInfoBox().getMessageButtons());
            }
            
            @Override
            public void onAfterRendering() {
            }
        });
        
        messagesComponent.add(new IdAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                return messagesComponent.getMarkupId();
            }
        }));
        
        messagesComponent.add(new BaseAttributeModifier("badge", new IValueHolder<Integer>() {
            @Override
            public Integer getValue() {
                Integer result = getUserInfoBox().getMessagesCount();
                // Zero, negative or missing counts give null instead of a number; for example 0
                // gives null and 3 gives 3.
                return (result != null && result.intValue() > 0) ? result : null; 
            }
        }));

        messagesComponent.add(new BaseAttributeModifier("style", new IValueHolder<String>() {
            @Override
            public String getValue() {
                // With no message buttons the whole area gets an inline display none. Escaping is
                // switched off so the style text is written exactly as given.
                return messageButtonsModel.getObject().size() > 0 ? null : "display: none;"; 
            }
        }).setShouldReplaceEscapeMarkupCharacters(false));

        messagesComponent.add(new MessageItemsContainer("messageItem", messageButtonsModel));
        return messagesComponent;
    }

    protected Component createHelpComponent(String wicketId) {
        CMenuButtonImpl helpButton = new CMenuButtonImpl(wicketId);
        // This model is unlike the other menu models, which ask the box on every call.
        helpButton.setModel(new Model<IButton>() {

            /* (non-Javadoc)
             * @see org.apache.wicket.model.Model#getObject()
             */
            @Override
            public IButton getObject() {
                // The help button is resolved once and then kept in the model
                IButton result = super.getObject();
                // Only a non-null result is kept, so a null help button is asked for again on the
                // next call; once a button is found, later changes in the box are not seen.
                if (result == null) {
                    result = getUserInfoBox().getHelpButton();
                    setObject(result);
                }
                return result;
            }
        });
        // The wrapped submitting component is what joins the page, not the CMenuButtonImpl control
        // itself.
        return helpButton.getWrappedComponent();
    }

    protected Component createAboutComponent(String wicketId) {
        WComponent<?> result = new WComponent<Serializable>(wicketId);
        // Takes the onClick value already in the markup and applies the version substitution
        // first, then the license one. Escaping is off so the quotes in that script survive.
        result.add(
                new ExistingMarkupAttributeModifier("onClick").setShouldReplaceEscapeMarkupCharacters(false)
                    .addTransformation(new AppVersionTransformation())
                    .addTransformation(new LicenseInfoTransformation("dialog.about.license.info"))
        );
        
        // The label and label id come from the about button's title, as its translation and its
        // key, and are read at render time.
        result.add(new LabelAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                return getUserInfoBox().getAboutButton().getTitle().getTranslation();
            }
        }));
        result.add(new LabelIdAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                return getUserInfoBox().getAboutButton().getTitle().getKey();
            }
        }));
        return result;
    }
    
    protected Component createLogoutComponent(String wicketId) {
        CMenuButtonImpl logoutButton = new CMenuButtonImpl(wicketId);
        // A new value is fetched from the box on every getObject call, so the logout, profile,
        // preferences and home entries always show the box's current buttons.
        logoutButton.setModel(new Model<IButton>() {
            @Override
            public IButton getObject() {
                return getUserInfoBox().getLogoutButton();
            }
        });
        return logoutButton.getWrappedComponent();
    }
    
    protected Component createProfileComponent(String wicketId) {
        CMenuButtonImpl profileButton = new CMenuButtonImpl(wicketId);
        profileButton.setModel(new Model<IButton>() {
            @Override
            public IButton getObject() {
                return getUserInfoBox().getProfileButton();
            }
        });
        return profileButton.getWrappedComponent();
    }
    
    protected Component createPreferencesComponent(String wicketId) {
        CMenuButtonImpl preferencesButton = new CMenuButtonImpl(wicketId);
        preferencesButton.setModel(new Model<IButton>() {
            @Override
            public IButton getObject() {
                return getUserInfoBox().getPreferencesButton();
            }
        });
        return preferencesButton.getWrappedComponent();
    }
    
    protected Component createHomeComponent(String wicketId) {
        CMenuButtonImpl homeButton = new CMenuButtonImpl(wicketId);
        homeButton.setModel(new Model<IButton>() {
            @Override
            public IButton getObject() {
                return getUserInfoBox().getHomeButton();
            }
        });
        return homeButton.getWrappedComponent();
    }

    protected Component createSubstituteComponent(String wicketId) {

        // A single instance is shared by the container, which lists its controls, and by the
        // listener, which decides visibility.
        final SubstituteControlsModel model = new SubstituteControlsModel();
        
        WControlsContainer<CControl> result = new WControlsContainer<CControl>(wicketId, model) {

            // A divider list item built once and put in front of the substitute entries on every
            // render; it reuses the id "control" that the entries use too.
            private final Component separator = new WComponent<Serializable>("control")
                        .setTagName("li")
                        .add(new ClassAttributeWriter("divider"));
            
            @Override
            protected List<Component> getComponentsForRendering() {
                List<Component> result = Lists.newArrayList();
                result.add(separator);
                result.addAll(super.getComponentsForRendering());
                return result;
            }
        };
        
        // Visibility is recomputed from the model before each render, so the section appears or
        // disappears as the box's buttons change.
        result.addLifecycleListener(new IComponentLifecycleListener() {
            
            @Override
            public void onBeforeRendering() {
                result.setVisible(model.isVisible());
            }
            
            @Override
            public void onAfterRendering() {
            }
        });
        
        // The container's own tag is not written, so only the divider and the list items of the
        // entries reach the page.
        result.setRenderBodyOnly(true);
        
        return result;
    }
     
    protected final IUserInfoBox getUserInfoBox() {
        // Casts the default model object; a model holding any other type throws ClassCastException
        // here.
        return (IUserInfoBox) getDefaultModelObject();
    }
    
    public final Component getMessagesComponent() {
        return get(MESSAGES_ID);
    }

    /**
     * This transformation provides value of {@code {version}} placeholder substitution.
     */
    protected class AppVersionTransformation implements ITransformation {

        /**
         * An instance initializer that runs when the object is built, before the empty constructor
         * body. It reads the application bean "app" once and assigns both final fields; Java
         * allows assigning majorVersion here even though it is declared below.
         */
        private final String fullVersion; { {
            ApplicationVersion version = CommonUtil.getCtx().getBean("app", App.class).getVersion();
            fullVersion = version.getFullVersion();
            majorVersion = version.getValue(ApplicationVersion.Parameter.MAJOR);
        }}
        
        private final String majorVersion;

        public AppVersionTransformation() {
        }

        @Override
        public String transform(String initialData) {
            // For example, "v{version} ({fullVersion})" with major 5 and full 5.2.1 becomes "v5
            // (5.2.1)"; a null version value makes String.replace throw NullPointerException.
            initialData = initialData.replace("{version}", majorVersion);
            initialData = initialData.replace("{fullVersion}", fullVersion);
            return initialData;
        }
    }

    /**
     * This transformation provides value of {@code {licenseInfo}} placeholder substitution.
     */
    protected class LicenseInfoTransformation extends MarkupTransformation {
        
        public LicenseInfoTransformation(String translationKey) {
            // Every single quote in the translation becomes a backslash and quote before the text
            // is put into the onClick markup; for example it's becomes it\'s.
            super("{licenseInfo}", WicketUtility.getInstance().getTranslation(translationKey).replace("\'", "\\\'"));
        }
    }
    
    /**
     * Menu button rendered as a link wrapped in a list item.
     */
    protected class CMenuButtonImpl extends CButtonImpl<IButton> {
        
        public CMenuButtonImpl(String wicketId) {
            // Built with no model; callers set the button later through setModel or
            // setObjectToModel, and getLabel fails until they do.
            super(wicketId, null);
            
            ((WSubmitting<?>)getWrappedComponent()).setTagName("a");
            ((WSubmitting<?>)getWrappedComponent()).add(new CaptionAttributeWriter("VA_REMOVE"));
            ((WSubmitting<?>)getWrappedComponent()).add(new CaptionIdAttributeWriter("VA_REMOVE"));
            ((WSubmitting<?>)getWrappedComponent()).add(
                    new BaseAttributeModifier("href", "#").setShouldReplaceEscapeMarkupCharacters(false));
            
            ((WSubmitting<?>)getWrappedComponent()).add(new TransformerBehavior() {
                @Override
                public CharSequence transform(Component component, CharSequence output) throws Exception {
                    // Wraps the rendered anchor, for example <a href="#">Logout</a>, in
                    // <li>...</li> so each entry becomes a menu list item.
                    return String.format("<li>%s</li>", output);
                }
            });
        }
        
        public CMenuButtonImpl() {
            this("control");
        }
        
        @Override
        protected String getButtonType() {
            // No button type is given, unlike the base control.
            return null;
        }
        
        @Override
        public TranslatableLabel getLabel() {
            // The label is the title of the model's button, read on each call.
            return getObjectFromModel().getTitle();
        }
    }

    /**
     * Provides substitute controls model.
     */
    protected class SubstituteControlsModel extends ListModel<CControl> {

        /**
         * Created on first use and kept, so rebuilding the list after a reset reuses the same back
         * button control.
         */
        private CMenuButtonImpl backToOwnAccount;

        public SubstituteControlsModel() {
        }
        
        @Override
        public List<CControl> getObject() {
            // A null list means nothing is cached yet or a reset has cleared it; in either case
            // the list is built and stored again.
            List<CControl> buttons = super.getObject();
            if (buttons == null) {
                buttons = createButtons();
                setObject(buttons);
            }
            return buttons;
        }
        
        protected List<CControl> createButtons() {
            List<CControl> buttons = Lists.newArrayList();
            buttons.add(getBackToOwnAccountButton());
            // Each substitute button is wrapped in ResetButton, so clicking any entry forces a
            // rebuild on the next access. A null list of substitute buttons makes this loop throw.
            for (IButton substituteButton : getUserInfoBox().getSubstituteButtons()) {
                CMenuButtonImpl substituteButtonControl = new CMenuButtonImpl();
                substituteButtonControl.setObjectToModel(new ResetButton(substituteButton));
                buttons.add(substituteButtonControl);
            }
            return buttons;
        }
        
        public boolean isVisible() {
            // Hidden only when the back button is invisible and there are no substitute buttons,
            // whether the list is null or empty; if either one is present, the section is shown.
            if (!getBackToOwnAccountButton().getObjectFromModel().isVisible() && !CollectionUtils.isNotEmpty(getUserInfoBox().getSubstituteButtons())) {
                return false;
            }
            
            return true;
        }
        
        protected CMenuButtonImpl getBackToOwnAccountButton() {
            if (backToOwnAccount == null) {
                backToOwnAccount = new CMenuButtonImpl();
                // Wrapped in ResetButton so that going back to the own account also clears the
                // cached entry list.
                backToOwnAccount.setObjectToModel(new ResetButton(getUserInfoBox().getBackToOwnAccountButton()));
            }
            return backToOwnAccount;
        }

        /**
         * Button that drops the cached controls after being clicked.
         */
        protected class ResetButton extends ButtonDecorator {
            
            public ResetButton(IButton original) {
                super(original);
            }
            
            @Override
            public void click() {
                // The wrapped button handles the click first; only then is the cache cleared.
                super.click();
                
                // Clearing the list here makes the next getObject call rebuild the entries from
                // the box's current substitute buttons.
                SubstituteControlsModel.this.setObject(null);
            }
        }
    }
    
    /**
     * Provides message items container.
     */
    protected class MessageItemsContainer extends ListView<IButton> {

        public MessageItemsContainer(String wicketId, IModel<List<IButton>> model) {
            super(wicketId, model);
        }

        /* (non-Javadoc)
         * @see org.apache.wicket.markup.html.list.ListView#populateItem(org.apache.wicket.markup.html.list.ListItem)
         */
        @Override
        protected void populateItem(ListItem<IButton> buttonItem) {
            // Each list item gets its own message link, bound to the button that item holds.
            buttonItem.add(new WMessageButtonImpl("messageLink", buttonItem.getModelObject()));
        }
    }
}
