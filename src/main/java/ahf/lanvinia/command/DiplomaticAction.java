/*
 * Describes a diplomatic command by its kind, country and value, with local-apply and finish
 * steps.
 */
package ahf.lanvinia.command;

import ahf.lanvinia.country.Country;
import ahf.lanvinia.diplomacy.ActionKind;

public interface DiplomaticAction {
    ActionKind getType();
    Country getCountry();
    float getValue();
    void applyLocally();
    void finish();
}
