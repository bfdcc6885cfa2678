package com.zenvalor.common.net.model.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation to describe the gender of the user.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Gender {

    /**
     * Plain string constants; the annotation is kept in source only and carries no runtime check.
     */
    String MALE = "male";

    String FEMALE = "female";

    /**
     * Any value outside these three is not rejected by this type.
     */
    String OTHER = "other";

}
