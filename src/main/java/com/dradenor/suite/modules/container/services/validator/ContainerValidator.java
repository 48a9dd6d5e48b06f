/*
 * Checks only the number of objects; no other container data is examined.
 */
package com.dradenor.suite.modules.container.services.validator;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.services.newapproach.Validator;
import com.dradenor.suite.modules.container.domain.Container;

/**
 * Rejects a container holding more objects than the size limit allows.
 */
public class ContainerValidator implements Validator<Container> {

    private final int sizeLimit;

    public ContainerValidator(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    @Override
    public void validate(Container container) throws ValidationBusinessException {
        // A null collection passes, and the limit is inclusive: with a limit of 10, a container of
        // 10 objects passes and one of 11 is rejected.
        if (container.getContainerObjectCollection() != null && container.getContainerObjectCollection().size() > sizeLimit) {
            // The limit goes into the message through the substitutor so the text can name it.
            throw new ValidationBusinessException(new TranslatableLabel("container.objects.limit.message")
                    .setSubstitutor(new SimpleSubstitutor(sizeLimit)));
        }
    }
}
