/*
 * Drop-down for choosing a Language that shows each language by its own title and gives each
 * option an icon chosen for that language. Both the control and its wrapped single-selectable
 * component build options through the same createOption, so icons appear wherever options are
 * made.
 */
package com.dradenor.suite.frontend.controls.dropdown;

import com.dradenor.suite.frontend.model.utils.LanguageIconUtil;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.view.controls.base.selectable.option.IOption;
import com.dradenor.suite.view.controls.base.selectable.option.Option;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.base.selectable.single.WSingleSelectable;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.model.common.icon.Icon;
import com.dradenor.suite.view.utils.IconsUtil;

public class CLanguageDropDownImpl extends CDropDownImpl<Language> implements CLanguageDropDown {

    public CLanguageDropDownImpl(String wicketId) {
        super(wicketId);
        // The title is shown exactly as the language returns it; turning off localization keeps it
        // from being treated as a translation key.
        setValueRenderer(new DefaultOptionRenderer<Language>() {
            @Override
            protected String representForDisplaying(Language value) {
                return value.getTitle();
            }
        }.setLocalizeDisplayingRepresentation(false));
    }

    public CLanguageDropDownImpl() {
        // Uses the fixed wicket id "control" when the caller gives none.
        this("control");
    }

    protected WSingleSelectable<Language> createWrappedComponent(String wicketId) {
        return new WSingleSelectable<Language>(wicketId) {
            @Override
            protected IOption<Language> createOption(Language objectForOption) {
                // Forwards to the outer control so the wrapped component's options carry the
                // language icon too.
                return CLanguageDropDownImpl.this.createOption(objectForOption);
            }
        };
    }


    @Override
    protected IOption<Language> createOption(final Language language) {
        return new Option<Language>(language) {
            public Icon getIcon() {
                // The icon is worked out anew on each call from the language captured when the
                // option was created.
                return new Icon(IconsUtil.getIconName(LanguageIconUtil.getIcon(language)));
            }
        };
    }
}
