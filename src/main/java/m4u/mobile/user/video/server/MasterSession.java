/*
 * Owns one Netty 3 client connection to the master server and passes its events on to listeners.
 * Events arrive through the on* methods. Each calls masterListener, then videoActivityListener,
 * and received messages also go to every entry of sessionListeners in list order. Expected use is
 * to construct, set masterListener, call connect, and end with close.
 */
package m4u.mobile.user.video.server;

import com.google.gson.Gson;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.Executors;

import m4u.mobile.user.video.server.masterdata.RequestRoot;
import m4u.mobile.user.video.server.masterdata.ResponseRoot;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

public class MasterSession {

    private Channel channel;

    private String hostIp;
    private int port;
    private ClientBootstrap bootstrap;

    public ArrayList<SessionListener> sessionListeners = new ArrayList<>();
    public SessionListener masterListener;
    public SessionListener videoActivityListener;

    public MasterSession(String hostIp, int port) {
        this.hostIp = hostIp;
        this.port = port;
    }

    public void connect() {
        // Each connect builds a new bootstrap with its own boss and worker thread pools, and close
        // releases them through shutdown.
        bootstrap = new ClientBootstrap(
                new NioClientSocketChannelFactory(
                        Executors.newCachedThreadPool(),
                        Executors.newCachedThreadPool())
        );

        MasterSessionPipelineFactory pipelineFactory = new MasterSessionPipelineFactory();
        bootstrap.setPipelineFactory(pipelineFactory);
        // tcpNoDelay sends small frames without Nagle buffering, and keepAlive turns on TCP
        // keepalive probes.
        bootstrap.setOption("tcpNoDelay", true);
        bootstrap.setOption("keepAlive", true);

        // Connecting is asynchronous, so the channel is taken from the future before it is
        // connected. The listener below reports the outcome only to masterListener: success calls
        // onConnected, and failure calls onServerFail with null.
        ChannelFuture future = bootstrap.connect(new InetSocketAddress(hostIp, port));
        channel = future.getChannel();

        future.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                if (future.isSuccess()) {
                    if (masterListener != null) {
                        masterListener.onConnected();
                    }
                } else {
                    if (masterListener != null) {
                        masterListener.onServerFail(null);
                    }
                }
            }
        });
    }

    /**
     * Writes the request object as it is, leaving byte encoding to the pipeline. When the channel
     * is not writable, the request is dropped silently. Any exception, including a null channel
     * before connect, reaches listeners as onException(null).
     */
    public void send(RequestRoot requestRoot) {
        try {
            if (channel.isWritable()) {
                Gson gson = new Gson();
                gson.toJson(requestRoot);

                channel.write(requestRoot);
            }
        } catch (Exception e) {
            onException(null);
        }
    }

    /**
     * masterListener is cleared first, so events raised by closing the channel reach only
     * videoActivityListener.
     */
    public void close() {
        masterListener = null;
        if (channel != null && channel.isOpen()) {
            channel.close();
        }

        if (bootstrap != null) {
            bootstrap.shutdown();
        }
    }

    public void onConnected() {
        if (masterListener != null) {
            masterListener.onConnected();
        }
        if (videoActivityListener != null) {
            videoActivityListener.onConnected();
        }
    }

    public void onDisconnected() {
        if (masterListener != null) {
            masterListener.onDisconnected();
        }
        if (videoActivityListener != null) {
            videoActivityListener.onDisconnected();
        }
    }

    /**
     * e is null when the call comes from send rather than from the channel handler.
     */
    public void onException(ExceptionEvent e) {
        if (masterListener != null) {
            masterListener.onException(e);
        }
        if (videoActivityListener != null) {
            videoActivityListener.onException(e);
        }
    }

    /**
     * responseRoot is null when the failure comes from the connect future.
     */
    public void onServerFail(ResponseRoot responseRoot) {
        if (masterListener != null) {
            masterListener.onServerFail(responseRoot);
        }
        if (videoActivityListener != null) {
            videoActivityListener.onServerFail(responseRoot);
        }
    }

    /**
     * Only received messages reach sessionListeners. The null check covers the state after
     * unregisterListener.
     */
    public void onMessageReceived(ResponseRoot responseRoot) {
        if (masterListener != null) {
            masterListener.onReceived(responseRoot);
        }
        if (videoActivityListener != null) {
            videoActivityListener.onReceived(responseRoot);
        }
        if (sessionListeners != null && sessionListeners.size() > 0) {
            for (int i = 0; i < sessionListeners.size(); i++) {
                sessionListeners.get(i).onReceived(responseRoot);
            }
        }
    }

    public Channel getChannel() {
        return channel;
    }

    /**
     * Nulls the list for good. After this, add and remove do nothing, and only listeners set again
     * through registMaster or setVideoActivityListener receive events.
     */
    public void unregisterListener() {
        masterListener = null;
        videoActivityListener = null;
        sessionListeners = null;
    }

    public void unregisterMaster() {
        masterListener = null;
    }

    public void registMaster(SessionListener masterListener) {
        this.masterListener = masterListener;
    }

    /**
     * Duplicates are allowed: a listener added twice gets each message twice, and remove drops
     * only one occurrence.
     */
    public void addSessionListeners(SessionListener sessionListener) {
        if (sessionListeners != null)
            sessionListeners.add(sessionListener);
    }

    public void removeSessionListeners(SessionListener sessionListener) {
        if (sessionListeners != null)
            sessionListeners.remove(sessionListener);
    }

    public void setVideoActivityListener(SessionListener videoActivityListener) {
        this.videoActivityListener = videoActivityListener;
    }
}
