/*
 * Serves one local-socket client. It reads an 8-byte signature and compares it with a fixed value,
 * replies with the int 6, then reads a 4-byte length and that many bytes. The bytes go to
 * server.handleRequest(), and the reply is written raw. The class extends Thread, but AcceptThread
 * calls run() directly. Both streams and the socket are closed on every path.
 */
package com.welsalio.base;

import android.net.LocalSocket;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

class ClientHandler extends Thread
{
    /**
     * Index 0 formats the hex of a rejected signature. Index 1 is logged with I/O errors.
     */
    private static final String[] messages = {
            decode(""), decode("")
    };
    final BaseServer server;
    @NonNull
    private final LocalSocket socket;

    ClientHandler(BaseServer server, LocalSocket socket)
    {
        this.server = server;
        this.socket = socket;
    }

    // strings are stored XOR-encoded
    private static String decode(String encoded)
    {
        // Uses the same scheme as the other decode helpers but with its own five keys.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        return new String(chars).intern();
    }

    // reads len bytes, growing the buffer only as data actually arrives
    private static byte[] readRequest(DataInputStream in, int len) throws IOException
    {
        // Capacity is capped at 8192, so a large claimed length allocates only as bytes arrive.
        // For example, len 20000 reads in chunks of up to 8192. A len of 0 skips the loop and
        // returns an empty array.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(len, 8192));
        byte[] chunk = new byte[Math.min(len, 8192)];
        int remaining = len;
        while (remaining > 0)
        {
            int read = in.read(chunk, 0, Math.min(remaining, chunk.length));
            // The stream ended before len bytes arrived. run() catches this EOFException and says
            // nothing.
            if (read < 0)
            {
                throw new EOFException();
            }
            buffer.write(chunk, 0, read);
            remaining -= read;
        }
        return buffer.toByteArray();
    }

    @Override
    public void run()
    {
        try
        {
            final DataInputStream in = new DataInputStream(socket.getInputStream());
            final DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            try
            {
                long signature = in.readLong();
                // request signature check: -1, 0 or 1 compared to the expected value
                int len = signature < 215861493890L ? -1 : signature == 215861493890L ? 0 : 1;
                // With a nonzero guard the handshake is skipped, so len stays as the comparison
                // result. A result of 0 reads an empty request, 1 reads one byte, and -1 returns.
                if (BaseServer.guard == 0)
                {
                    if (len != 0)
                    {
                        String msg = String.format(messages[0], Long.toHexString(signature));
                        Log.w(BaseServer.getLogTag(server), msg);
                        return;
                    }
                    // request
                    out.writeInt(6);
                    len = in.readInt();
                }
                // A negative length ends the exchange with no response.
                if (len < 0)
                {
                    return;
                }
                byte[] request = readRequest(in, len);
                byte[] response = server.handleRequest(request);
                // The response has no length prefix, so the client must read until the connection
                // closes.
                out.write(response);
            }
            finally
            {
                // closeAll() closes nothing when BaseServer.guard is nonzero.
                BaseServer.closeAll(new Closeable[]{in, out});
            }
        }
        catch (EOFException ignored)
        {
        } catch (IOException e) {
            Log.e(BaseServer.getLogTag(server), messages[1], e);
        } finally {
            try{
                // Runs even after an early return or an error, so the socket is always released.
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
