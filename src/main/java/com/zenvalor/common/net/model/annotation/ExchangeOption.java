package com.zenvalor.common.net.model.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation to group type of exchange with different options.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ExchangeOption {

    /**
     * Value that marks an exchange grouped by package.
     */
    String PACKAGE = "Package";

    /**
     * Value that marks an exchange grouped by credit type.
     */
    String CREDIT_TYPE = "CreditType";

}
