package com.zenvalor.common.net.model.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation to group the status of the VIP membership.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface VIPStatus {

    /**
     * Gold membership level.
     */
    String GOLD = "gold";

    /**
     * Standard membership level.
     */
    String STANDARD = "standard";

    /**
     * Free Gamer membership level.
     */
    String FREE_GAMER = "Free Gamer";

    /**
     * Null membership level.
     */
    String NULL = "null";

}
