package lanvinia.graphics.ui;

/**
 * An empty class with no fields or methods.
 */
class Placeholder {
}
