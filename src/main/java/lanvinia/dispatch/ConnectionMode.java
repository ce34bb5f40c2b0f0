package lanvinia.dispatch;

/**
 * How the game is connected, which decides how a {@link ValueModule} handles its commands.
 */
public enum ConnectionMode {
	/** Single player: commands are applied at once (buildMessage). */
	LOCAL,
	/** Online game: commands are sent to the server (loadCloud). */
	CLOUD,
	/** Guest in another player's game (loadGuest). */
	GUEST
}
