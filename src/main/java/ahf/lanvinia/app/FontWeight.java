/*
 * Font weights ordered from lightest to heaviest, matched against a family's styles.
 */
package ahf.lanvinia.app;

public enum FontWeight {
    Light,
    Regular,
    Medium,
    SemiBold,
    Bold;
}
