/*
 * Runs the accept loop for one BaseServer's local server socket. Each accepted connection goes to
 * a ClientHandler whose run() is called directly on this thread, so clients are served one at a
 * time. The loop stops when the thread is interrupted, the server socket is null, or the static
 * guard was nonzero at start. BaseServer.pause() and this thread's own finally block call
 * unblockAccept() to wake an accept() that is blocked.
 */
package com.welsalio.base;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.util.Log;

import com.welsalio.sqlite.xray.google.fbs.Table;

import java.io.IOException;

class AcceptThread extends Thread
{
    /**
     * Indexes 0, 2 and 3 are format strings that take the log tag. Index 1 is logged as it is when
     * accept fails.
     */
    private static final String[] messages = {
            decode(""), decode(""), decode(""), decode("")
    };
    final BaseServer server;

    AcceptThread(BaseServer server)
    {
        this.server = server;
    }

    // strings are stored XOR-encoded
    private static String decode(String encoded)
    {
        // XORs each character with one of five keys, chosen by index mod 5. Applying it twice
        // gives back the input, and an empty input returns empty.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        return new String(chars).intern();
    }

    // interrupts this thread and connects once to the server socket so a blocked accept() returns
    void unblockAccept()
    {
        try
        {
            if (BaseServer.guard != 0 || !server.isDestroyed())
            {
                interrupt();
                // A throwaway connection makes a pending accept() return. The loop then sees the
                // interrupt and exits.
                LocalSocket sock = new LocalSocket();
                sock.connect(BaseServer.getServerSocket(server).getLocalSocketAddress());
                sock.close();
                String msg = String.format(messages[3], BaseServer.getLogTag(server));
                Log.i(BaseServer.getLogTag(server), msg);
            }
        } catch (IOException e) {
            String msg = String.format(messages[2], BaseServer.getLogTag(server));
            Log.w(BaseServer.getLogTag(server), msg, e);
        }
    }

    @Override
    public void run()
    {
        // The guard is read once, so later changes to BaseServer.guard don't affect this loop.
        int guard = BaseServer.guard;
        String msg = String.format(messages[0], BaseServer.getLogTag(server));
        Log.i(BaseServer.getLogTag(server), msg);
        try
        {
            boolean serverDown;
            do
            {
                LocalServerSocket serverSocket = BaseServer.getServerSocket(server);
                serverDown = isInterrupted() || guard != 0 || serverSocket == null;
                if (serverDown) break;
                LocalSocket socket = serverSocket.accept();
                // A synchronous call, so the next accept() waits until this client is done.
                new ClientHandler(server, socket).run();
            }
            while (guard == 0);
        } catch (IOException e) {
            Log.e(BaseServer.getLogTag(server), messages[1], e);
        } finally {
            unblockAccept();
        }
        // The guard is bumped only when Table.e is set, after the loop ends.
        if (Table.e)
        {
            BaseServer.guard = guard + 1;
        }
    }
}
