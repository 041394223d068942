/*
 * Runtime-retained annotation carrying one int value, readable through reflection.
 */
package ad.reward.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface AdSlotId {
    int value();
}
