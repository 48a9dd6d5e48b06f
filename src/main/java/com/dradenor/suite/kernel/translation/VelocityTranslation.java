/*
 * Renders the stored translation for one language as an Apache Velocity template, with a domain
 * object bound under a caller-chosen variable name. Null arguments, a null translation or a failed
 * evaluation all end in a TranslateException. For example, with variable "obj" and a translation
 * "Name: $obj.name", the result contains the value of the object's name property.
 */
package com.dradenor.suite.kernel.translation;

import com.dradenor.suite.common.exception.TranslateException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.Language;

import java.io.StringWriter;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

/**
 * Implementation of variable substitution in MultilanguageString via Apache Velocity
 */
public class VelocityTranslation {

    public static String getTranslation(IMultilanguageString multilanguageString, IDomainObject domainObject, Language language, String variable) throws TranslateException {
        if(multilanguageString == null){
            throw new TranslateException(new TranslatableLabel("velocityTranslation.exception.nullMultilanguageString"));

        }
        if (domainObject == null){
            throw new TranslateException(new TranslatableLabel("velocityTranslation.exception.nullDomainObject"));
        }
        if (language == null){
            throw new TranslateException(new TranslatableLabel("velocityTranslation.exception.nullLanguage"));
        }
        if (variable == null){
            throw new TranslateException(new TranslatableLabel("velocityTranslation.exception.nullVariable"));
        }
        StringWriter sw = new StringWriter();
        try {
            VelocityContext vc = new VelocityContext();
            // The template refers to the object as $ followed by this variable name.
            vc.put(variable, domainObject);
            String tr = multilanguageString.findTranslationByLanguageId(language.getId()).getTranslation();
            if (tr == null){
                throw new TranslateException(new TranslatableLabel("velocityTranslation.exception.nullTranslationByLang"));
            }
            // The variable name is also passed as the log tag; a false return means evaluation did
            // not succeed.
            if (!Velocity.evaluate( vc, sw, variable, tr )){
                throw new TranslateException(new TranslatableLabel("velocityTranslation.exception.velocityEvaluatNotSuccessful"));
            }

        } catch (Exception ex){
            // This broad catch also catches the TranslateExceptions thrown above. The caller
            // therefore gets a new exception whose label is the caught exception's message, built
            // with the flag set to false.
            throw new TranslateException(new TranslatableLabel(ex.getMessage(),false));
        }
        return sw.toString();
    }
}
