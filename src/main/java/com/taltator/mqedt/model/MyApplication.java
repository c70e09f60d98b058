/*
 * Application delegate that initialises the shared frameworks and then binds or unbinds three
 * background services on demand. Each service has a start and a stop broadcast action.
 * bindReceiver matches the action and calls bind or unbind with that service's own
 * ServiceConnection. bind copies the broadcast extras into the bind Intent. unbind tolerates a
 * stop that has no matching bind.
 */
package com.taltator.mqedt.model;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.taltator.mqedt.control.LocService;
import com.taltator.mqedt.control.PatrolService;
import com.taltator.mqedt.control.PioneerService;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.zennera.android.api.base.TZApplication;

import org.xutils.x;

/**
 * HZMEApplication 的 Tinker 代理：初始化框架与 xUtils，并按广播绑定、解绑后台服务
 */
public class MyApplication extends DefaultApplicationLike {

	/**
	 * One connection per service, because unbindService must receive the same object that
	 * bindService was given.
	 */
	private final ServiceConnection locConnection = new EmptyConnection();
	private final ServiceConnection pioneerConnection = new EmptyConnection();
	private final ServiceConnection patrolConnection = new EmptyConnection();

	public MyApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
			long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
		super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Application application = getApplication();
		// Both frameworks are initialised before the receiver is registered, so a bound service
		// can rely on them.
		TZApplication.init(application);
		x.Ext.init(application);

		IntentFilter filter = new IntentFilter();
		filter.addAction(LocService.ACTION_LOC_START_BIND);
		filter.addAction(LocService.ACTION_LOC_STOP_BIND);
		filter.addAction(PioneerService.ACTION_START_BIND);
		filter.addAction(PioneerService.ACTION_STOP_BIND);
		filter.addAction(PatrolService.ACTION_PATROL_START_BIND);
		filter.addAction(PatrolService.ACTION_PATROL_STOP_BIND);
		// Registered on the Application context, so it stays active for the life of the process.
		application.registerReceiver(bindReceiver, filter);
	}

	/**
	 * Field initialisers run during construction, so this receiver exists before onCreate
	 * registers it, even though it is declared later.
	 */
	private final BroadcastReceiver bindReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (LocService.ACTION_LOC_START_BIND.equals(action)) {
				bind(LocService.class, intent, locConnection);
			} else if (LocService.ACTION_LOC_STOP_BIND.equals(action)) {
				unbind(locConnection);
			} else if (PioneerService.ACTION_START_BIND.equals(action)) {
				bind(PioneerService.class, intent, pioneerConnection);
			} else if (PioneerService.ACTION_STOP_BIND.equals(action)) {
				unbind(pioneerConnection);
			} else if (PatrolService.ACTION_PATROL_START_BIND.equals(action)) {
				bind(PatrolService.class, intent, patrolConnection);
			} else if (PatrolService.ACTION_PATROL_STOP_BIND.equals(action)) {
				unbind(patrolConnection);
			}
		}
	};

	/** 绑定服务，广播中的参数（如 taskID）随绑定的 Intent 交给服务 */
	private void bind(Class<?> service, Intent broadcast, ServiceConnection connection) {
		Intent intent = new Intent(getApplication(), service);
		// Every extra on the broadcast is passed on, so values such as a task ID reach the service
		// through its bind Intent.
		intent.putExtras(broadcast);
		// BIND_AUTO_CREATE creates the service if it is not running, and keeps it alive while this
		// binding lasts.
		getApplication().bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	private void unbind(ServiceConnection connection) {
		try {
			// unbindService throws IllegalArgumentException for a connection that is not bound, so
			// a stop broadcast without a prior start does nothing.
			getApplication().unbindService(connection);
		} catch (IllegalArgumentException e) {
			// 服务未绑定
		}
	}

	/**
	 * The callbacks ignore the binder; the bindings matter only for their effect on how long each
	 * service lives.
	 */
	private static class EmptyConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	}
}
