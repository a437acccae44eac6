package stubserver;

/**
 * Tests only: puts money into an account on the stub server, as a completed payment would on the
 * real backend (payments can't complete here).
 */
public final class TestMoney {

    private TestMoney() {
    }

    /** Adds cash (yuan) and coins to the account with this phone number. */
    public static void credit(StubServer server, String phone, double cash, int coins) {
        synchronized (server.st) {
            State.User user = server.st.byPhone(phone);
            if (cash != 0) {
                server.st.cash(user, cash, "账户充值");
            }
            if (coins != 0) {
                server.st.coins(user, coins, "recharge", "账户充值火种币");
            }
        }
    }
}
