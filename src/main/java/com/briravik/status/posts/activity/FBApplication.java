package com.briravik.status.posts.activity;

import android.app.Application;

/**
 * The app's Application; it holds the one lock that database backups share.
 */
public class FBApplication extends Application {

	private static final Object backupLock = new Object();

	public static Object getBackupLock() {
		return backupLock;
	}
}
