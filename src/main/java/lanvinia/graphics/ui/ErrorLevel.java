/*
 * Four severity levels, declared in order from IGNORE up to FATAL.
 */
package lanvinia.graphics.ui;

public enum ErrorLevel {
    IGNORE,
    LOG,
    WARN,
    FATAL;

}
