/*
 * Holds the one process-wide MasterSession to the socket server and routes setup, shutdown and
 * outbound requests to it. The instance is created eagerly when the class loads.
 */
package m4u.mobile.user.video.server;

import m4u.mobile.user.video.data.VideochatServerConfig;
import m4u.mobile.user.video.server.masterdata.RequestRoot;

public class MasterServer {

    private static MasterServer instance = new MasterServer();

    private MasterSession session;

    public static MasterServer getInstance() {
        return instance;
    }

    private MasterServer() {
    }

    /**
     * Closes any previous session before opening a new one from the configured IP and port, so
     * only one connection is kept. The listener is set before connect, so the connect outcome
     * reaches it.
     */
    public void initilize(VideochatServerConfig config, SessionListener masterListener) {

        if (session != null) {
            session.close();
        }

        session = new MasterSession(config.getSocketIp(), config.getSocketPort());
        session.masterListener = masterListener;
        session.connect();
    }

    /**
     * Closes the session but keeps the reference, so getSession still returns the closed session
     * afterwards.
     */
    public void stopClient() {
        if (session != null) {
            session.close();
        }
    }

    public MasterSession getSession() {
        return session;
    }

    public void setSession(MasterSession session) {
        this.session = session;
    }

    /**
     * Does nothing until initilize or setSession has supplied a session.
     */
    public void send(RequestRoot requestRoot) {
        if (session != null) {
            session.send(requestRoot);
        }
    }
}
