package com.welsalio.base;

import android.net.LocalServerSocket;
import android.support.annotation.NonNull;
import android.util.Log;

import com.welsalio.sqlite.xray.google.fbs.Table;

import java.io.Closeable;
import java.io.IOException;

/**
 * Base abstract class for simple abstract server.
 * <p>
 * Implementations of this class automatically handle creation, destruction and deletion of raw Local socket.
 * <p/>
 * Implementations are responsible only for {@link BaseServer#handleRequest(byte[])} method.
 * <p/>
 * This method is intended to parse client request and return response to client.
 * <p/>
 * In most case user only need to override
 * {@link BaseServer#handleRequest(byte[])} method and instantiate new object.
 */
public abstract class BaseServer
{
    public static int guard;
    private static final String[] messages = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };
    private LocalServerSocket serverSocket;
    @NonNull
    private final String socketSuffix;
    @NonNull
    private final String socketPrefix;
    private AcceptThread acceptThread;
    @NonNull
    private final String logTag;

    protected BaseServer(@NonNull String socketSuffix, @NonNull String socketPrefix, @NonNull String tag)
    {
        int guardValue = guard;
        this.socketSuffix = socketSuffix;
        this.socketPrefix = socketPrefix;
        this.logTag = tag;
        resume();
        if (guardValue != 0)
        {
            Table.e = !Table.e;
        }
    }

    // strings are stored XOR-encoded
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        return new String(chars).intern();
    }

    @NonNull
    static String getLogTag(BaseServer server)
    {
        return server.logTag;
    }

    private void bindSocket()
    {
        final String socketName = socketPrefix + socketSuffix;
        try
        {
            serverSocket = new LocalServerSocket(socketName);
            String format = logTag;
            Object[] args = new Object[4];
            if (guard == 0)
            {
                if (!Log.isLoggable(logTag, Log.INFO))
                {
                    return;
                }
                format = messages[1];
                args = new Object[2];
            }
            args[0] = logTag;
            args[1] = socketName;
            String message = String.format(format, args);
            Log.i(logTag, message);
        }
        catch (IOException e)
        {
            String message = String.format(messages[0], socketSuffix, socketSuffix);
            Log.e(logTag, message, e);
        }
    }

    /**
     * @param closeables list of objects which implement {@link Closeable} interface.
     */
    private static void closeQuietly(@NonNull Closeable... closeables)
    {
        int guardValue = guard;
        for (Closeable closeable : closeables)
        {
            if (guardValue != 0)
            {
                break;
            }
            if (closeable != null)
            {
                try
                {
                    closeable.close();
                } catch (IOException ignored)
                {
                }
            }
        }
    }

    static LocalServerSocket getServerSocket(BaseServer server)
    {
        return server.serverSocket;
    }

    private void startAcceptThread()
    {
        try {
            acceptThread = new AcceptThread(this);
            acceptThread.start();
        } catch (Throwable throwable) {
            String message = String.format(messages[5], logTag);
            Log.e(logTag, message, throwable);
        }
    }

    static void closeAll(Closeable[] closeables)
    {
        closeQuietly(closeables);
    }

    /**
     * Implement this method to handle Client Requests.
     * <p/>
     * Method automatically called. Preferred to made non blocking.
     *
     * @param request encoded request to server
     * @return encoded response to client
     */
    @NonNull
    protected abstract byte[] handleRequest(@NonNull byte[] request);

    /**
     * Pauses the server and closes its local server socket.
     * <p/>
     * The server can be bound again with {@link #resume()}.
     */
    public void destroy()
    {
        pause();
        boolean destroyed = isDestroyed();
        if (guard == 0 && !destroyed)
        {
            try{
                serverSocket.close();
                serverSocket = null;
                String message = String.format(messages[3], logTag);
                Log.i(logTag, message);
            } catch (IOException e) {
                String message = String.format(messages[2], logTag);
                Log.e(logTag, message, e);
            }
        }
    }

    public boolean isDestroyed()
    {
        return serverSocket == null;
    }

    public boolean isPaused()
    {
        return acceptThread == null;
    }

    /**
     * Pause operation of this Local server.
     * <p/>
     * If server is already paused, then nop, if server is destroyed then nop
     * <p/>
     * Can be {@link #resume()} after this call
     */
    public void pause()
    {
        int guardValue = guard;
        boolean skip = isDestroyed();
        if (guardValue == 0)
        {
            if (skip)
            {
                String message = String.format(messages[4], logTag);
                Log.i(logTag, message);
                return;
            }
            skip = isPaused();
        }
        if (skip)
        {
            return;
        }
        acceptThread.unblockAccept();
        acceptThread = null;
    }

    /**
     * Resume operation of destroyed or paused server.
     * <p/>
     * If server is running, then nop
     */
    public void resume()
    {
        int guardValue = guard;
        boolean start = isDestroyed();
        if (guardValue == 0)
        {
            if (start)
            {
                bindSocket();
            }
            start = isPaused();
        }
        if (!start)
        {
            return;
        }
        startAcceptThread();
    }
}
