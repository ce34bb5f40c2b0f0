package ahf.lanvinia;

import ahf.lanvinia.core.GameSession;

import java.lang.reflect.Proxy;

/** A platform for tests: a local user with id 1, no language choice and no connection. */
public final class OfflinePlatform {
	private OfflinePlatform() {}

	public static GameSession create() {
		return (GameSession) Proxy.newProxyInstance(GameSession.class.getClassLoader(), new Class<?>[] { GameSession.class },
				(proxy, method, args) -> method.getReturnType() == long.class ? 1L
						: method.getReturnType() == boolean.class ? Boolean.FALSE : null);
	}
}
