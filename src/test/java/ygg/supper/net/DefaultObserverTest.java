/*
 * Checks which callback of the app's DefaultObserver a server reply reaches, and with which code.
 * Each test starts its own StubServer with start(0) and puts its base URL in the RetrofitManager
 * property; a Recorder subscribed to a request keeps whatever OnSuccess or OnFail received. A
 * valid session gives success, an unknown token 401, a refused login -1 with its message, and a
 * stopped server NETWORK_ERROR.
 */
package ygg.supper.net;

import com.garleno.ServerCalls;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.RegistEntity;
import com.garleno.bean.UserInfoEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import stubserver.StubServer;
import ygg.supper.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** How replies of the server reach the app's observers. */
@RunWith(RobolectricTestRunner.class)
public class DefaultObserverTest {

    private StubServer server;

    @Before
    public void start() {
        server = StubServer.start(0);
        System.setProperty(RetrofitManager.BASE_URL_PROPERTY, server.baseUrl());
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Records which callback a reply reached. */
    private static class Recorder<T> extends DefaultObserver<T> {
        T success;
        ExceptionHandle.ResponeThrowable failure;

        @Override
        public void OnSuccess(T t) {
            success = t;
        }

        @Override
        public void OnFail(ExceptionHandle.ResponeThrowable e) {
            failure = e;
        }

        @Override
        public void OnCompleted() {
        }

        @Override
        public void OnDisposable(Disposable d) {
        }
    }

    /**
     * The tests read the recorder right after subscribe returns, so they expect the callback to
     * have run by then.
     */
    private static <T> Recorder<T> run(Observable<T> request) {
        Recorder<T> recorder = new Recorder<>();
        request.subscribe(recorder);
        return recorder;
    }

    @Test
    public void sessionTokenDecidesWhoTheCallerIs() {
        String token = ServerCalls.signUp(server, "13900000001");
        // The token goes where the app reads userToken, so the request below acts as this member.
        SPUtils.getInstance("com.torleria.lantern").put("userToken", token);
        Recorder<BaseEntity<UserInfoEntity>> known = run(RetrofitManager.getInstance().Apiservice().getUserInfo(null));
        assertNull(known.failure);
        assertEquals(200, known.success.getCode());

        // A value the server never issued must give 401 and no success.
        SPUtils.getInstance().put("userToken", "not-a-session");
        Recorder<BaseEntity<UserInfoEntity>> unknown = run(RetrofitManager.getInstance().Apiservice().getUserInfo(null));
        assertNull(unknown.success);
        assertEquals(401, unknown.failure.code);
    }

    @Test
    public void refusedReplyGoesToOnFailWithItsMessage() {
        ServerCalls.signUp(server, "13900000002", "rightpass1");
        Recorder<BaseEntity<RegistEntity>> refused = run(RetrofitManager.getInstance().Apiservice().login("13900000002", "wrongpass1", "x"));
        assertNull(refused.success);
        // A wrong password yields code -1, with the reply's message kept in both message and
        // getMessage.
        assertEquals(-1, refused.failure.code);
        assertNotNull(refused.failure.getMessage());
        assertEquals(refused.failure.message, refused.failure.getMessage());
    }

    @Test
    public void unreachableServerGoesToOnFail() {
        // The server is stopped before the request, so the failure comes from the network, not
        // from a reply.
        server.stop();
        Recorder<BaseEntity<RegistEntity>> failed = run(RetrofitManager.getInstance().Apiservice().login("13900000003", "whatever1", "x"));
        assertEquals(ExceptionHandle.NETWORK_ERROR, failed.failure.code);
    }
}
