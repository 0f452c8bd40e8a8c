// Stand-in for the Baidu location SDK's LocationClient (a GPS device): on start, delivers one fix
// from the system properties baidu.stub.lat / baidu.stub.lon (default 39.915, 116.404) on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;
	private final Runnable deliver = () -> {
		BDLocation fix = new BDLocation(Double.parseDouble(System.getProperty("baidu.stub.lat", "39.915")),
				Double.parseDouble(System.getProperty("baidu.stub.lon", "116.404")));
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
			l.onReceiveLocation(fix);
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			main.post(deliver);
		}
	}

	public void stop() {
		started = false;
		main.removeCallbacks(deliver);
	}
}
