package one.widebox.dsejims2.activity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;

import stubserver.StubServer;

/**
 * Base of the screen tests that run against the stand-in server: starts the server, fresh for each
 * test or once for the whole class as the subclass chooses, and before each test forgets what
 * earlier tests left in static state (AppRun.reset).
 */
public abstract class StubServerTestBase {

    private static StubServer serverOfTheClass;

    private final boolean oneServerForTheClass;

    /** The server the running test works against. */
    protected StubServer server;

    /**
     * @param oneServerForTheClass true: the tests of the class share one server; false: each test
     *                             gets a fresh one, so what one test changes there does not reach
     *                             the next
     */
    protected StubServerTestBase(boolean oneServerForTheClass) {
        this.oneServerForTheClass = oneServerForTheClass;
    }

    @Before
    public void startServerAndReset() throws Exception {
        if (!oneServerForTheClass) {
            server = StubServer.start(0);
        } else {
            if (serverOfTheClass == null) {
                serverOfTheClass = StubServer.start(0);
            }
            server = serverOfTheClass;
        }
        AppRun.reset(server);
    }

    @After
    public void stopServerOfTheTest() {
        if (!oneServerForTheClass) {
            server.stop();
        }
    }

    @AfterClass
    public static void stopServerOfTheClass() {
        if (serverOfTheClass != null) {
            serverOfTheClass.stop();
            serverOfTheClass = null;
        }
    }
}
