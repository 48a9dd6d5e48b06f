// Stand-in for Validator of the Melnenix Echos app template SDK
// (com.melnenix.echos.apptemplatesdk.api.validation), which no registry serves: the validator plug-
// in contract this code implements.
package com.melnenix.echos.apptemplatesdk.api.validation;

import com.melnenix.echos.apptemplatesdk.api.applianceconfig.data.ValidationMessages;

public interface Validator {

    String getName();

    boolean supports(Class<?> clazz);

    void validate(Object target, ValidationMessages errors);

    void setAttachmentProvider(AttachmentProvider provider);

    boolean isUiValidator();
}
