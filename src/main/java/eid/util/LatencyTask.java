package eid.util;

import android.os.Handler;
import android.os.Message;

import com.sunmi.eidlibrary.EidConstants;

import java.io.IOException;

final class LatencyTask implements Runnable {
	private final int count;

	LatencyTask(Handler handler, int count) {
		this.handler = handler;
		this.count = count;
	}

	private final Handler handler;

	@Override
	public final void run() {

		TcpLatencyProbe.averageDelay = 0;
		byte[] msgBytes = DeviceUtils.hexToBytesPadded("48454C4C574F5244");// 测试HELLWORD 指令

		int ret;
		long tt = 0;
		ret = TcpLatencyProbe.connect(TcpLatencyProbe.host, TcpLatencyProbe.port, handler);
		if (ret < 0) // 建立Tcp连接失败则上报错误码并退出
		{
			try {
				TcpLatencyProbe.closeStreams();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			msg.what = EidConstants.READ_CARD_DELAY;
			msg.arg1 = ret;
			handler.sendMessage(msg);
			return;
		}

		int okCount = 0;
		TcpLatencyProbe.failCount = 0;
		// okCount also counts rounds that returned 0 for a bad reply. The loop therefore runs
		// count times unless an error stops it.
		while (okCount < this.count) {
			long delay = TcpLatencyProbe.sendAndMeasure(msgBytes);
			if(delay<0) { // 出错时上报错误码并停止测试
				Message msg = new Message();
				msg.what = EidConstants.READ_CARD_DELAY;
				msg.arg1 = (int)delay;
				handler.sendMessage(msg);
				break;
			}

			tt+=delay;

			okCount++;
		}// END WHILE

		// If every round failed, tt stays 0 and no result message is sent.
		if (tt > 0) {
			// Only the rounds run before any error count, and failed rounds added 0 to tt, so they
			// are left out of the divisor. Example: count 5, failCount 2, tt 90 gives 90/3 = 30 ms.
			long validRounds = TcpLatencyProbe.failCount != 0 && TcpLatencyProbe.failCount <= okCount
					? okCount - TcpLatencyProbe.failCount
					: okCount;
			TcpLatencyProbe.averageDelay = tt/validRounds;

			Message msg = new Message();
			msg.what = EidConstants.READ_CARD_DELAY;
			msg.arg1 = (int)TcpLatencyProbe.averageDelay;
			handler.sendMessage(msg);
			Logger.logError("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~时延结束~~~~~~~~~~~~~~~~~~~~~~~~~~~~~总:"+tt+"  -  平均:"+TcpLatencyProbe.averageDelay);
		}
		// Reached after every successful connect, including when a round errored. A failed
		// connect closes the new socket above.
		try {
			TcpLatencyProbe.closeStreams();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}// END RUN
}
