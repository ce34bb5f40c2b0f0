package ahf.dummynation.command;

import ahf.dummynation.country.Country;
import ahf.dummynation.diplomacy.ActionKind;

/**
 * A player action toward getCountry, sent or resolved by DiplomaticActionMessage.
 */
public interface DiplomaticAction {
    ActionKind getType();
    Country getCountry();
    float getValue();
    void applyLocally();
    void finish();
}
