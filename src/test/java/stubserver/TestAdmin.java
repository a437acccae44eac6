package stubserver;

/**
 * Tests only: what the backend's staff would do to an account.
 */
public final class TestAdmin {

    private TestAdmin() {
    }

    /** Bans the account with this phone number. */
    public static void ban(StubServer server, String phone) {
        synchronized (server.st) {
            server.st.byPhone(phone).ban = "1";
        }
    }
}
