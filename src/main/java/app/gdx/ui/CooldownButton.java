package app.gdx.ui;

/** A button that keeps itself disabled for a cooldown and then enables itself. */
public interface CooldownButton {
	void startCooldown(float seconds);
}
