package jp.co.evrevan.orepri;

import jp.co.evrevan.gameserver.GameServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Tests whose game server is up before the app starts.
 */
public abstract class ServerUp {
    protected static GameServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = GameServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
