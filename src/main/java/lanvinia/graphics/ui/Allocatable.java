/*
 * Contract for a cell that holds a unit count as points and a fraction, and that is restyled for a
 * country.
 */
package lanvinia.graphics.ui;

import ahf.lanvinia.country.Country;

interface Allocatable {
    public void applyStyle(Country player);
    public void refreshStyle(Country player);
    public void setPoints(int points);
    public int getPoints();
    public float getFraction();
    public void setFraction(float value);
}
