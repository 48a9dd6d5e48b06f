/*
 * Turns a questionnaire GUI element into a StyleElementDto for the registration REST layer. Each
 * converter instance keeps a map from four concrete element classes to enum fillers. convert
 * unwraps the element, picks the filler by its exact class and lets it set the element type. For
 * text and header elements the filler also sets the multilingual text.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto.converter;

import com.google.common.collect.Maps;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.StyleElementType;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.BaseGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.QLFDividerGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.QLFEmptyLineGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.QLFHeaderGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.QLFTextGUIElement;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.StyleElementDto;
import com.dradenor.suite.modules.rest.v1.resource.dto.MLStringDto;

import java.util.Map;

class StyleElementDtoConverter {
    /**
     * Each constant casts the element to the class it is registered for in the constructor, so a
     * mismatched registration would fail with ClassCastException.
     */
    private enum StyleAttributesFiller {
        TEXT {
            @Override
            void fillAttributes(final StyleElementDto dto, final BaseGUIElement element) {
                final QLFTextGUIElement qlfTextGUIElement = (QLFTextGUIElement) element;
                dto.setElementType(StyleElementType.TEXT);
                dto.setText(new MLStringDto(qlfTextGUIElement.getText()));
            }
        },
        HEADER {
            @Override
            void fillAttributes(final StyleElementDto dto, final BaseGUIElement element) {
                final QLFHeaderGUIElement qlfHeaderGUIElement = (QLFHeaderGUIElement) element;
                dto.setElementType(StyleElementType.HEADLINE);
                dto.setText(new MLStringDto(qlfHeaderGUIElement.getHeaderText()));
            }
        },
        /**
         * Empty lines and dividers carry only their type, so the DTO text stays unset.
         */
        EMPTY_LINE {
            @Override
            void fillAttributes(final StyleElementDto dto, final BaseGUIElement element) {
                dto.setElementType(StyleElementType.EMPTY_LINE);
            }
        },
        DIVIDER {
            @Override
            void fillAttributes(final StyleElementDto dto, final BaseGUIElement element) {
                dto.setElementType(StyleElementType.DIVIDER);
            }
        };

        abstract void fillAttributes(final StyleElementDto dto, final BaseGUIElement element);

    }

    /**
     * The map is filled here. Field initializers run before this body, so fillerMap already exists
     * even though it is declared below.
     */
    StyleElementDtoConverter() {
        fillerMap.put(QLFTextGUIElement.class, StyleAttributesFiller.TEXT);
        fillerMap.put(QLFHeaderGUIElement.class, StyleAttributesFiller.HEADER);
        fillerMap.put(QLFEmptyLineGUIElement.class, StyleAttributesFiller.EMPTY_LINE);
        fillerMap.put(QLFDividerGUIElement.class, StyleAttributesFiller.DIVIDER);
    }

    /**
     * Held per instance and written only in the constructor, so lookups in convert always see all
     * four registrations.
     */
    private Map<Class<? extends BaseGUIElement>, StyleAttributesFiller> fillerMap = Maps.newHashMap();

    /**
     * Each call builds a new DTO, and the filler map is the only state shared between calls.
     */
    StyleElementDto convert(final BaseGUIElement styleElement) {
        final StyleElementDto dto = new StyleElementDto();
        // the filler is chosen by the concrete class of the unwrapped element
        final BaseGUIElement unwrapElement = DomainObjectUtil.unwrapAndCast(styleElement,
                BaseGUIElement.class);

        // Lookup uses the exact unwrapped class, so a subclass or unregistered element type gets
        // null and throws NullPointerException; the unwrapped element is what the
        // filler receives and casts.
        fillerMap.get(unwrapElement.getClass()).fillAttributes(dto, unwrapElement);

        return dto;
    }

}
