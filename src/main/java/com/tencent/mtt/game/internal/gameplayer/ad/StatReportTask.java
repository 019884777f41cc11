/*
 * Sends a GET to the float view's statUrl with the device GUID and QUA2 as request headers. It
 * reads the response to its end, closes it and logs the URL. Any exception along the way is
 * printed and goes no further.
 */
package com.tencent.mtt.game.internal.gameplayer.ad;

import com.tencent.mtt.game.base.GameBaseFacade;
import com.tencent.mtt.game.base.util.GameLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class StatReportTask implements Runnable
{
	final AdFloatView floatView;
	StatReportTask(AdFloatView floatView){
		this.floatView = floatView;
	}
	@Override
	public void run() {
		try{
			URL url = new URL(floatView.statUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Q-GUID", GameBaseFacade.getInstance().getDeviceInfo().getGuid());
			connection.setRequestProperty("Q-UA2",GameBaseFacade.getInstance().getDeviceInfo().getQua2());
			connection.connect();
	 		InputStream is = connection.getInputStream();
	 		int read = -1;
	 		// Each byte is read and discarded until end of stream, so the log line below runs only
	 		// after the whole response has arrived.
	 		while((read = is.read()) != -1){
	 			
	 		}
	 		is.close();
	 		connection.disconnect();
	 		GameLog.log("GameAdFloatView", "Show Stat Req Sent. " + floatView.statUrl);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
