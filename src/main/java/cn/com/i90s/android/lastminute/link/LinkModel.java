/*
 * Keeps one TCP link to a configurable host and port, managed from its own HandlerThread, and
 * moves it through DISCONNECTED, LOGINING, CONNECTING, AUTHORIZING and ESTABLISHED, reporting each
 * change to the LinkListener. loop() is the way to (re)connect: it posts reset() to tear down any
 * channel, then starts a new Netty connection only if the network is up and the link is marked
 * alive. Channel events reach the protected onChannel methods and are re-posted to the same
 * thread. A closed channel, or silence past a timeout, resets the link and schedules a delayed
 * reconnect.
 */
package cn.com.i90s.android.lastminute.link;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.i90.app.socket.message.S2CErrorMsg;
import com.brarario.android.vl.VLConnectivityManager;
import com.brarario.android.vl.VLDebug;
import com.brarario.android.vl.VLModel;
import com.brarario.android.vl.VLResHandler;
import com.brarario.android.vl.VLUtils;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import org.codehaus.jackson.map.ObjectMapper;

public class LinkModel extends VLModel implements VLConnectivityManager.VLConnectivityListener {
    private static final String TAG = "LastMinuteModel";
    /**
     * Used only to parse error payloads in onChannelRecv.
     */
    ObjectMapper mapper = new ObjectMapper();
    private String SOCK_HOST = "192.168.0.11";
    private int SOCK_PORT = 10002;

    /**
     * Persists and applies a new server address only when the host or port differs. loop(null)
     * then drops the current link and reconnects to the new address.
     */
    public void setSockConfig(String host, int port) {

        if (!TextUtils.equals(SOCK_HOST, host) || SOCK_PORT != port) {
            SOCK_HOST = host;
            SOCK_PORT = port;
            getSharedPreferences().edit().putString("SOCK_HOST", SOCK_HOST).commit();
            getSharedPreferences().edit().putInt("SOCK_PORT", SOCK_PORT).commit();
            loop(null);
        }
    }

    /**
     * Backs the dedicated thread: reset, channel events, heartbeats and retry timers are all
     * posted here.
     */
    private Handler mHandler = null;
    /**
     * Gets state changes and every received message except ids 1008 and 1. When it is null, id
     * 9001 error payloads are handled in onChannelRecv instead.
     */
    private LinkListener mLinkListener = null;

    public void setLinkListener(LinkListener linkListener) {
        mLinkListener = linkListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The looper thread must exist before any loop, reset or retry is posted to mHandler.
        HandlerThread thread = new HandlerThread(this.getClass().getSimpleName());
        thread.start();
        this.mHandler = new Handler(thread.getLooper());

        // From here on, every connectivity change calls loop(null).
        VLConnectivityManager.instance().addConnectivityListener(this);

        // Values saved by setSockConfig replace the field initializers, and they are read once at
        // creation.
        SOCK_HOST = this.getSharedPreferences().getString("SOCK_HOST", "");
        SOCK_PORT = this.getSharedPreferences().getInt("SOCK_PORT", 0);
    }

    /**
     * A reconnect waits this long, and the silence timeout in delayRetry is this value plus ten
     * times it.
     */
    private static final int HEARTBEAT_DELAY_MS = 5000;

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_LOGINING = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_AUTHORIZING = 3;
    public static final int STATE_ESTABLISHED = 4;

    /**
     * Changed only through changeState. The asserts keep the three Netty fields below null
     * whenever this is DISCONNECTED or LOGINING.
     */
    private int mState = STATE_DISCONNECTED;
    private Channel mChannel = null;
    private NioEventLoopGroup mWorkerGroup = null;
    private ChannelFutureListener mCloseListener = null;

    public int getState() {
        return this.mState;
    }

    /**
     * Writes only after the login step has finished. In any other state the message is dropped,
     * not queued, and false is returned so the caller can react.
     */
    public boolean send(LinkProto proto) {
        if (this.mState == STATE_ESTABLISHED) {
            VLDebug.Assert(mChannel != null);
            this.mChannel.writeAndFlush(proto);
            Log.d("LastMinuteAction", "send= true");
            return true;
        }
        Log.d("LastMinuteAction", "send= false");
        return false;
    }

    /**
     * stateFr is the expected current state and is asserted. reset passes mState itself, so it can
     * leave from any state. The listener is called synchronously on the thread making the change.
     */
    private void changeState(int stateFr, int stateTo) {

        VLDebug.Assert(this.mState == stateFr);
        int oldState = this.mState;
        this.mState = stateTo;
        VLDebug.logI("Link state changed : " + oldState + "->" + this.mState);
        if (this.mLinkListener != null) {
            this.mLinkListener.onLinkStateChanged(oldState, this.mState);
        }
    }

    private String mToken;
    private boolean mIsAlive = false;

    /**
     * With isAlive false, the next loop only tears the link down. A null token skips the login
     * message, so the link goes straight to ESTABLISHED once connected.
     */
    public void setAlive(boolean isAlive, String token, VLResHandler result) {
        mIsAlive = isAlive;
        mToken = token;
        this.loop(result);
    }

    /**
     * Always resets first, so calling it on a live link drops and rebuilds it. Example: a
     * connectivity change while ESTABLISHED closes the channel and moves to DISCONNECTED, then
     * reconnects if a network is present and mIsAlive is true. With no network, vlResHandler is
     * never called.
     */
    private void loop(final VLResHandler vlResHandler) {

        this.reset(new VLResHandler(this.mHandler) {

            @Override
            protected void handler(boolean succ) {

                // 1: no network connectivity
                if (VLConnectivityManager.instance().getState() != VLConnectivityManager.STATE_NONE) {
                    Log.d(TAG, "loop === mState=" + mState);
                    // The link is not wanted: the reset above already closed it, so report success
                    // and stay disconnected.
                    if (mIsAlive == false) {
                        if (vlResHandler != null)
                            vlResHandler.handlerSuccess();
                        return;
                    }
                    // a loop asked for earlier, whose reset ran first, has started the link already
                    if (mState != STATE_DISCONNECTED) {
                        if (vlResHandler != null)
                            vlResHandler.handlerSuccess();
                        return;
                    }
                    VLDebug.Assert(mState == STATE_DISCONNECTED && mChannel == null
                            && mWorkerGroup == null && mCloseListener == null);
                    // start() asserts LOGINING and immediately moves on to CONNECTING.
                    changeState(STATE_DISCONNECTED, STATE_LOGINING);

                    start();
                    if (vlResHandler != null)
                        vlResHandler.handlerSuccess();
                }

            }
        });
    }

    /**
     * Fired by delayRetry when no message arrived in time. It only schedules loop, which resets
     * the silent link and reconnects.
     */
    private Runnable mRetryRunnale = new Runnable() {
        @Override
        public void run() {
            retry();
        }
    };

    /**
     * Schedules a full loop after 5000 ms. A dropped link is therefore retried 5 s after the drop,
     * and a silent link is rebuilt 55 s + 5 s = 60 s after its last message.
     */
    private void retry() {
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loop(null);
            }
        }, HEARTBEAT_DELAY_MS);

    }

    /**
     * Runs on mHandler. The close listener is removed before close() so that a deliberate reset
     * does not also trigger the reconnect meant for drops. All Netty fields are cleared so the
     * next start() passes its assertions, and resHandler is notified once the link is
     * DISCONNECTED.
     */
    public void reset(final VLResHandler resHandler) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState != STATE_DISCONNECTED) {
                    VLDebug.Assert(mState != STATE_LOGINING);
                    VLDebug.Assert(mChannel != null && mWorkerGroup != null
                            && mCloseListener != null);
                    mChannel.closeFuture().removeListener(mCloseListener);
                    mChannel.close();
                    // Each connection owns its event loop group, so the group is shut down
                    // together with the channel.
                    mWorkerGroup.shutdownGracefully();
                    mChannel = null;
                    mWorkerGroup = null;
                    mCloseListener = null;
                    changeState(mState, STATE_DISCONNECTED);
                }
                VLDebug.Assert(mState == STATE_DISCONNECTED && mChannel == null
                        && mWorkerGroup == null && mCloseListener == null);
                if (resHandler != null)
                    resHandler.handlerSuccess();
            }
        });

    }

    /**
     * Builds a fresh event loop group and bootstrap for each connection. connect() is
     * asynchronous, so success is only seen later in onChannelActive.
     */
    private void start() {
        VLDebug.Assert(mState == STATE_LOGINING && mChannel == null
                && mWorkerGroup == null && mCloseListener == null);
        this.changeState(STATE_LOGINING, STATE_CONNECTING);

        this.mWorkerGroup = new NioEventLoopGroup();

        Bootstrap bootstrap = new Bootstrap();
        bootstrap.group(this.mWorkerGroup);
        bootstrap.channel(NioSocketChannel.class);
        bootstrap.remoteAddress(SOCK_HOST, SOCK_PORT);
        bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
        bootstrap.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel sc) throws Exception {
                // Inbound bytes pass through the decoder and then the handler. Outbound messages
                // pass through the encoder.
                ChannelPipeline pipe = sc.pipeline();
                pipe.addLast("decoder", new LinkProtoDecoder());
                pipe.addLast("encoder", new LinkProtoEncoder());
                pipe.addLast("handler", new LinkProtoHandler(LinkModel.this));
            }
        });

        ChannelFuture connFuture = bootstrap.connect();
        // The channel is kept before the connect completes, so reset can close a link that is
        // still connecting.
        this.mChannel = connFuture.channel();
        // Fires on any channel close that reset did not request. It tears the link down to
        // DISCONNECTED, then retry() schedules loop after HEARTBEAT_DELAY_MS.
        this.mCloseListener = new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture cf) throws Exception {
                // 重连
                LinkModel.this.reset(new VLResHandler(mHandler) {

                    @Override
                    protected void handler(boolean succ) {

                        retry();

                    }
                });
                Log.d(TAG, "链接断开后重连");

            }
        };

        this.mChannel.closeFuture().addListener(this.mCloseListener);
        Log.d(TAG, "start===");
    }

    /**
     * Posted to mHandler. A stale call after a reset, or a call in any state other than
     * CONNECTING, is ignored.
     */
    protected void onChannelActive() {

        this.mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mState != STATE_CONNECTING || mChannel == null) {
                    return;
                }
                // Without a token no login is sent, and the link is usable at once.
                if (mToken == null) {

                    changeState(STATE_CONNECTING, STATE_ESTABLISHED);
                    Log.d(TAG, "token =: null 不做登录");
                } else {
                    // The login payload is the JSON object {"token":"<token>"} in UTF-8, sent with
                    // id 1006. The state then waits in AUTHORIZING until a message with id 1008
                    // arrives.
                    final String loginName = "{" + "\"token\":" + "\"" + mToken
                            + "\"" + "}";
                    Log.d(TAG, "token=<hidden>");
                    VLDebug.Assert(mState == STATE_CONNECTING
                            && mChannel != null && mWorkerGroup != null
                            && mCloseListener != null);
                    changeState(STATE_CONNECTING, STATE_AUTHORIZING);
                    LinkProto login = new LinkProto();
                    byte[] content = VLUtils.stringToBytes(loginName, "UTF-8");
                    // mLength here holds only the content size; the encoder recomputes the frame
                    // length itself.
                    login.mLength = content.length;
                    login.mId = 1006;
                    login.mVersion = 1;
                    login.mAppVersion = 1;
                    login.mEncoder = 1;
                    login.mContent = content;
                    // 发送验证
                    LinkModel.this.mChannel.writeAndFlush(login);
                    Log.d(TAG, "登录:");
                }
            }
        });

        Log.d(TAG, "onChannelActive:");
    }

    protected void onChannelInactive() {


    }

    /**
     * Dispatches by id on mHandler: 1008 finishes login, 1 is answered by a heartbeat, and all
     * other ids go to the listener. Every message, these included, re-arms the silence timer at
     * the end.
     */
    protected void onChannelRecv(final LinkProto proto) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (proto.mId == 1008) {
                    // Expects AUTHORIZING, which changeState asserts.
                    changeState(STATE_AUTHORIZING, STATE_ESTABLISHED);
                    Log.d(TAG, "onLinkProtoRecv=登录成功");
                } else if (proto.mId == 1) {
                    startHeartBeat();
                } else {
                    if (LinkModel.this.mLinkListener != null) {
                        LinkModel.this.mLinkListener.onLinkProtoRecv(proto);
                    } else if (proto.mId == 9001) {
                        // Reached only with no listener. Codes 2015 and 2003 drop the link, and
                        // because reset removes the close listener first, only the retry timer
                        // re-armed below may bring the link back. Parse errors are ignored.
                        try {
                            S2CErrorMsg emsg = mapper.readValue(proto.mContent, S2CErrorMsg.class);
                            if (emsg.getCode() == 2015 || emsg.getCode() == 2003) {
                                reset(null);
                            }
                            Log.d(TAG, "emsg=" + emsg.getMessage());
                        } catch (Exception e) {

                        }
                    }

                }
                // Cancel-then-post keeps a single pending timer, so the 55000 ms (5000 + 50000)
                // countdown restarts on each message.
                delayRetry();
            }
        });
    }


    protected void onChannelSend(LinkProto proto) {
        // Only logs the id of an outgoing message.
        VLDebug.logI("onChannelSend proto id=" + proto.mId);
    }

    /**
     * The reply to id 1 is an empty-content message with id 2. It is sent through send(), so it is
     * dropped if the link is no longer ESTABLISHED.
     */
    private Runnable mHeartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            VLDebug.Assert(mState == STATE_ESTABLISHED && mChannel != null
                    && mWorkerGroup != null && mCloseListener != null);
            LinkProto hearBeat = new LinkProto();
            byte[] content = new byte[0];
            hearBeat.mLength = content.length;
            hearBeat.mId = 2;
            hearBeat.mVersion = 1;
            hearBeat.mEncoder = 1;
            hearBeat.mAppVersion = 1;
            hearBeat.mContent = content;
            LinkModel.this.send(hearBeat);
            Log.d(TAG, "心跳应答");
        }
    };

    // 心跳处理
    private void startHeartBeat() {
        VLDebug.Assert(mState == STATE_ESTABLISHED && mChannel != null
                && mWorkerGroup != null && mCloseListener != null);
        this.mHandler.post(this.mHeartBeatRunnable);
    }

    // 延时后close链接
    private void delayRetry() {
        VLDebug.Assert(mState == STATE_ESTABLISHED && mChannel != null
                && mWorkerGroup != null && mCloseListener != null);

        this.mHandler.removeCallbacks(this.mRetryRunnale);

        // If this fires, retry adds another 5000 ms before loop runs.
        this.mHandler.postDelayed(this.mRetryRunnale,
                (HEARTBEAT_DELAY_MS + HEARTBEAT_DELAY_MS * 10));
    }

    @Override
    public void onConnectivityChanged(int oldState, int newState) {


            // Any change, including going offline, resets the link. The loop restarts it only if a
            // network is present.
            loop(null);


    }

}
