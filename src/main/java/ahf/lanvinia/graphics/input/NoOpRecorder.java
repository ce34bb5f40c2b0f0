/*
 * Recorder that keeps every OrderRecorder default, so it records nothing.
 */
package ahf.lanvinia.graphics.input;

final strictfp class NoOpRecorder implements OrderRecorder {
}
