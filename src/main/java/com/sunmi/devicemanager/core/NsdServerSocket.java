/*
 * TCP server that shares a device-list string with network clients and forwards the print data
 * they send to the device manager. One accept thread opens the ServerSocket on mPort. For each
 * client it stores a socket wrapper in mSocketMap, keyed by host and port, and runs a ReaderThread
 * on the cached pool. setAttrs stores the latest list and pushes it to every client in mSocketMap,
 * and a reader also sends it when a client connects and when the client asks for it. ENQ frames go
 * through enterBuffer, sendData and commitBuffer and are answered with ACK, or with NAK carrying
 * the failing code. stopServer closes the clients and the ServerSocket, and startServer can start
 * a fresh accept thread after the old one ends.
 */
package com.sunmi.devicemanager.core;

import com.sunmi.devicemanager.IDeviceManagerInterface;
import com.sunmi.devicemanager.device.Device;
import com.sunmi.devicemanager.utils.data.BytesUtil;
import com.sunmi.nsdlib.DataBean;
import com.sunmi.nsdlib.NsdSocket;
import com.sunmi.nsdlib.cons.NsdCts;
import com.sunmi.nsdlib.utils.LogUtil;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NsdServerSocket {
  private static final String TAG = "devuser-nsd-serverSocket";
  public static final String DEVICE_LIST = "device_list";
  private Thread mServerSocketThread;
  private Runnable mAccept;
  private NsdService mService;
  /**
   * This default is kept when startServer is given -1.
   */
  private int mPort = NsdCts.PORT;
  private ServerSocket mServer;
  private int msgId = 0;
  private ExecutorService mThreadPool = Executors.newCachedThreadPool();
  private Map<String ,NsdSocket> mSocketMap = new ConcurrentHashMap<>();
  private String mAttrs;

  public NsdServerSocket(NsdService service) {
    mAccept = () -> {
      try {
        mServer = new ServerSocket(mPort);
        LogUtil.d("Nsd Server is start.");
        // The loop ends once stopServer closes mServer and sets it to null; the accept then
        // blocked here throws, the inner catch absorbs it, and the loop condition fails.
        while (mServer != null && !mServer.isClosed()) {
          try {
            Socket client = mServer.accept();
            if (client != null) {
              LogUtil.d(TAG, "client connect:" + client.toString());
              // The key combines the remote address and the remote port, so two connections from
              // the same host get separate entries.
              String hostAddress = client.getInetAddress().getHostAddress() + ":" + client.getPort();
              mSocketMap.put(hostAddress, new NsdSocket(client));
              mThreadPool.execute(new ReaderThread(new NsdSocket(client)));
            }
          } catch (Throwable e) {
            e.printStackTrace();
          }
        }
      } catch (IOException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    };
    mServerSocketThread = new Thread(mAccept);
    mService = service;
  }

  /**
   * Synchronized because pool tasks and every reader thread draw ids. The counter runs 1 to 254
   * and then wraps: at 254, (254 + 1) % 255 = 0. Values above 127 become negative Java bytes but
   * keep their bit pattern.
   */
  private synchronized byte getMsgId() {
    msgId = (msgId + 1) % 255;
    return (byte) msgId;
  }

  public void setAttrs(String attrs){
    mAttrs = attrs;
    // Broadcasts only when clients are registered. The task reads mAttrs when it runs, so it sends
    // whatever list is current at that moment.
    if (mSocketMap.size() > 0) {
      mThreadPool.execute(() -> {
        byte[] deviceByte = mAttrs.getBytes();
        DataBean data = new DataBean(NsdCts.DEVICE, getMsgId(),
            false, DEVICE_LIST, deviceByte);
        for (Map.Entry<String, NsdSocket> next : mSocketMap.entrySet()) {
          if (next.getValue().isConnected()) {
            // A write that returns -1 closes that client and removes it from the map, so later
            // broadcasts skip it.
            if (next.getValue().write(data.result, 0, data.result.length) == -1) {
              next.getValue().close();
              mSocketMap.remove(next.getKey());
            }
          }
        }
      });
    }
  }

  public void startServer() {
    startServer(NsdCts.PORT);
  }

  public void startServer(int port) {
    // -1 keeps the current port.
    if (port != -1) {
      mPort = port;
    }
    // A terminated Thread cannot be restarted, so a new one is built from the same accept
    // runnable.
    if (mServerSocketThread.getState() == Thread.State.TERMINATED) {
      mServerSocketThread = new Thread(mAccept);
    }
    if (!mServerSocketThread.isAlive()) {
      mServerSocketThread.start();
    }
  }

  public void stopServer() {
    // Acts only while the accept thread is alive. Closing mServer is what unblocks and ends the
    // accept loop.
    if (mServerSocketThread.isAlive()) {
      try {
        Collection<NsdSocket> values = mSocketMap.values();
        for (NsdSocket socket:values) {
          if (socket != null && socket.isConnected()) {
            socket.close();
          }
        }
        mSocketMap.clear();
        mServer.close();
        mServer = null;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public boolean isServerSocketAlive() {
    return mServerSocketThread.isAlive() && mServer != null && !mServer.isClosed();
  }

  private class ReaderThread extends Thread {

    NsdSocket mSocket;

    ReaderThread(NsdSocket socket) {
      mSocket = socket;
    }

    @Override
    public void run() {
      // A newly connected client gets the current list at once, if one has been set.
      if (mAttrs != null) {
        byte[] deviceByte = mAttrs.getBytes();
        DataBean data = new DataBean(NsdCts.DEVICE, getMsgId(), true, DEVICE_LIST, deviceByte);
        mSocket.write(data.result, 0, data.result.length);
      }
      while (mSocket != null && mSocket.isConnected()) {
        byte[] readBytes = new byte[NsdCts.BUFFER_SIZE];
        // The bytes returned by each read are parsed as one frame.
        int readLength = mSocket.read(readBytes, 0, readBytes.length);
        if (readLength < 0) break;// 连接已断开，isConnected() 仍为 true
        if (readLength > 0) {
          byte[] frame = BytesUtil.getBytes(readBytes, 0, readLength);
          DataBean dataBean = new DataBean(frame);
          // Frames that DataBean does not report as SUCCESS are skipped without a reply.
          if (dataBean.state != NsdCts.SUCCESS) continue;
          switch (dataBean.type) {
            case NsdCts.ENQ://send data
              try {
                IDeviceManagerInterface service = mService.getDeviceService();
                // The frame's id names the target device, so a Device is built from it to route
                // the data.
                Device device = new Device(dataBean.id);
                // Each step runs only if the previous one returned 0. For example, if sendData
                // returns 3, commitBuffer is skipped and the NAK payload is the byte 3.
                int code = service.enterBuffer(device, true);
                if (code == 0) code = service.sendData(device, dataBean.data);
                if (code == 0) code = service.commitBuffer(device, null);
                if (code == 0){
                  DataBean receiveDataSuccess = new DataBean(NsdCts.ACK, getMsgId(),
                      false, dataBean.id, new byte[]{0x00});
                  if (receiveDataSuccess.state == NsdCts.SUCCESS) {
                    mSocket.write(receiveDataSuccess.result, 0, receiveDataSuccess.result.length);
                  }
                }else {
                  //send error
                  DataBean receiveDataFailed = new DataBean(NsdCts.NAK, getMsgId(),
                      false, dataBean.id, new byte[]{ (byte) code });
                  if (receiveDataFailed.state == NsdCts.SUCCESS) {
                    mSocket.write(receiveDataFailed.result, 0, receiveDataFailed.result.length);
                  }
                }
              } catch (Exception e) {e.printStackTrace();}
              break;
            case NsdCts.DEVICE://resend device list
              // With no list set yet, a DEVICE request goes unanswered.
              if (mAttrs != null) {
                byte[] device = mAttrs.getBytes();
                DataBean resultBean = new DataBean(NsdCts.DEVICE, getMsgId(),
                    true, "send device", device);
                if (resultBean.state == NsdCts.SUCCESS) {
                  mSocket.write(resultBean.result, 0, resultBean.result.length);
                }
              }
              break;
          }
        }
      }
      // The socket is closed whether the loop ended because the peer disconnected or because a
      // read returned a negative value.
      mSocket.close();
    }
  }
}
