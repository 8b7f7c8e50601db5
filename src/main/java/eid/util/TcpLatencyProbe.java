/*
 * Measures round-trip time to a TCP server through static socket state that it shares with
 * LatencyTask. startLatencyTest checks the round count and starts a LatencyTask thread, which
 * calls connect once, sendAndMeasure for each round and closeStreams at the end. Results and error
 * codes reach the Handler as READ_CARD_DELAY messages. Because the socket, streams, failCount and
 * averageDelay are static, two tests running at once share them.
 */
package eid.util;

import android.os.Handler;
import android.os.Message;

import com.sunmi.eidlibrary.EidConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class TcpLatencyProbe
{

	private static OutputStream output;
	private static Socket socket;
	private static InputStream input;
	static String host = "testserver.example";
	static int port = 9999;
	/**
	 * Counts rounds with a wrong reply; LatencyTask resets it and leaves those rounds out of the
	 * average.
	 */
	static int failCount;
	static long averageDelay;

	/**
	 * Closes input, then output, then the socket, skipping nulls; if closing the input throws, the
	 * socket stays open.
	 */
	static void closeStreams() throws IOException
	{
		Logger.logError("closeTcpsocket");
		if (input != null)
		{
			input.close();
		}
		if (output != null)
		{
			output.close();
		}                                                                      //关闭流再关闭socket
		if (socket != null)
		{
			socket.close();
		}
	}

	public static void startLatencyTest(Handler handler, final int testCount)
	{
		Logger.logError("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~时延开始~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");

		// 测试次数须为1~5
		if((testCount<=0) || testCount>5) {
			Message msg = new Message();
			msg.what = EidConstants.READ_CARD_DELAY;
			msg.arg1 = -13011;
			handler.sendMessage(msg);
			return;
		}
		Thread t=new Thread(new LatencyTask(handler, testCount));
		t.start();
	}

	static long sendAndMeasure(byte[] data)
	{
		long totalDelay=0;
		long begin=0;
		// A read may return fewer than 2 bytes, or -1 at end of stream; both go to the failure
		// branch below.
		byte[] recMsg = new byte[2];
		int byteReads = 0;
		try
		{
			begin=System.currentTimeMillis();
			Logger.logError("  Delay sendTCP in  "+DeviceUtils.bytesToHex(data));  //发送网络数据

			writeBytes(output, data); //在此发送网络数据
			socket.setSoTimeout(5000); //5s超时
			byteReads = input.read(recMsg);
			String recResult = DeviceUtils.bytesToHex(recMsg);

			// A round counts only if exactly two bytes arrive and they equal 4F4B. The delay spans
			// the write and the read, in milliseconds. Any other reply returns 0 and increments
			// failCount. A timeout returns -20003 and any other exception returns -20004.
			if("4F4B".equals(recResult) && byteReads==2)
			{
				totalDelay=System.currentTimeMillis()-begin;
			}
			else { // 应答不正确：不计时延，只记失败次数
				failCount++;
				totalDelay=0;
			}

			Logger.logError("  Delay sendTCP out  "+DeviceUtils.bytesToHex(recMsg)+"   length "+byteReads + "  时间  " + totalDelay);
		}
		catch (SocketTimeoutException e) {
			Logger.logError("  sendTCP SocketTimeoutException   " + e.toString());
			return -20003L;
		}catch (Exception e) {
			Logger.logError("  sendTCP Exception   "+e.toString());
			return -20004L;
		}
		return totalDelay;
	}


	//发送网络数据
	private static void writeBytes(OutputStream os,byte[] data) throws IOException
	{
		if (data==null) {
			return;
		}

		if (os==null) {
			return;
		}

		os.write(data,0,data.length); //发送数据
		os.flush();
	}

	static int connect(String srcIp, int srcPort, Handler mHandler)
	{
		try {
			socket = new Socket();
			// Waits up to 3 s for the connection; a SocketTimeoutException maps to -20003 and any
			// other failure maps to -20004.
			socket.connect(new InetSocketAddress(srcIp, srcPort), 3000);
			if(!(socket.isConnected()))
				socket.connect(new InetSocketAddress(srcIp, srcPort), 2000);
			socket.setSoTimeout(5000); //5s超时
			socket.setTcpNoDelay(true);//禁用Nagle算法，减少发送延迟

			output = socket.getOutputStream();
			input = socket.getInputStream();
		} catch (SocketTimeoutException e) {
			Logger.logError("  tcpInit SocketTimeoutException   " + e.toString());

			return -20003;
		}catch (Exception e) {
			Logger.logError("  tcpInit Exception   "+e.toString());
			return -20004;
		}
		return 0;

	}

}
