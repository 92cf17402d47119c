/*
 * A LogManager background task that archives logs for a date range into a .logcache folder under
 * the app's external files directory. When it finishes, it queues an UploadTask for that archive
 * on the owner's task list and asks the owner to schedule the next task. runInBackground sets
 * cacheFile and onPostExecute reads it, so the two must run in that order.
 */
package com.xiaomi.push.log;

import com.xiaomi.channel.commonutils.file.StorageUtils2;

import java.io.File;
import java.util.Date;

class LogCacheTask extends LogManager.BaseTask {
	final int level;
	final Date startDate;
	final Date endDate;
	final String logTag;
	final String title;
	final boolean uploadNow;
	File cacheFile;
	final LogManager owner;

	LogCacheTask(LogManager owner, int level, Date startDate, Date endDate, String logTag, String title, boolean uploadNow) {
		// Qualified superclass call, needed because BaseTask is an inner class of LogManager and
		// requires an enclosing instance.
		owner.super();
		this.owner = owner;
		this.level = level;
		this.startDate = startDate;
		this.endDate = endDate;
		this.logTag = logTag;
		this.title = title;
		this.uploadNow = uploadNow;
	}

	@Override
	public void runInBackground() {
		// Without usable storage, cacheFile stays null and onPostExecute queues no upload.
		if (!StorageUtils2.isStorageAvailable()) {
			return;
		}

		try {
			File cacheDir = new File(this.owner.context.getExternalFilesDir(null) + "/.logcache");
			cacheDir.mkdirs();
			// mkdirs returns false both on failure and when the folder already exists, so this
			// check decides whether to go on.
			if (!cacheDir.isDirectory()) {
				return;
			}

			LogArchiver archiver = new LogArchiver();
			archiver.setLevel(this.level);
			this.cacheFile = archiver.archive(this.owner.context, this.startDate, this.endDate, cacheDir);
		} catch (NullPointerException ignored) {
			return;
		}
	}

	@Override
	public void onPostExecute() {
		if (this.cacheFile != null && this.cacheFile.exists()) {
			this.owner.tasks.add(this.owner.new UploadTask(this.logTag, this.title, this.cacheFile, this.uploadNow));
		}

		// Runs whether or not an archive was made, so the owner's queue keeps moving after a
		// failure.
		LogManager.scheduleNext(this.owner, 0L);
	}
}
