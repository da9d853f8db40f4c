/*
 * Lets a seen-by adapter ask its host for one on/off setting.
 */
package lib.common.ui.adapters;

public interface SeenByAdapterListener {
    // Whether rows show the time each viewer saw the status.
    boolean isFeatureEnabled();
}
