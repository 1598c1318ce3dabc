/*
 * Queues URL downloads for AsyncDownloader and hands the results to a DownloadListener. In-memory
 * entries go to a priority queue capped at six by demotion. File entries, entries whose URL is
 * already downloading, and demoted entries wait in a backlog, and file entries run one at a time
 * under an atomic lock. activeDownloads, keyed by URL, holds one running entry per URL. A new
 * entry starts a download only while fewer than three are active, and each finished entry starts
 * the next through ManagerCallback. The listener can veto a start, gets throttled progress with an
 * ETA, then a success or failure call.
 */
package com.lanmetra.util.download;

import android.os.Environment;
import android.util.Log;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.util.ContextUtils;
import com.lanmetra.util.FileUtils;
import com.lanmetra.util.StringUtils;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadManager {
	
	private static DownloadManager instance = new DownloadManager();
	
	private static ConcurrentLinkedQueue<DownloadEntry> backlog = new ConcurrentLinkedQueue<DownloadEntry>();
	private static ConcurrentLinkedQueue<DownloadEntry> priorityQueue = new ConcurrentLinkedQueue<DownloadEntry>();
	private static ConcurrentHashMap<String, DownloadEntry> activeDownloads = new ConcurrentHashMap<String, DownloadEntry>();
	private static AtomicBoolean fileDownloadLocked = new AtomicBoolean(false);
    private static long progressIntervalMs = 500;
	
	private DownloadManager() {		
	}
	
	/**
	 * The regex drops everything up to the last dot, so a.b.Player uses the Player subdirectory;
	 * the result is null when external storage is not available.
	 */
	public static String getExternalFilesPath(Class<?> ownerClass) {		
		String ownerDirectory = ownerClass.getName().replaceAll(".*\\.", "");
		File path = TheChurchApp.getAppContext().getExternalFilesDir(ownerDirectory);
		return (path != null) ? path.getAbsolutePath() : null;
	}	
	
	/**
	 * Builds, and creates if needed, /Android/data/exampleapp/media/<simple class
	 * name>/PROVIDER_ID/ under external storage; a.b.Player gives .../media/Player/PROVIDER_ID/.
	 */
	public static String getMediaDirectory(Class<?> client) {		
		String pathTemplate = "%s%s/%s/";
		String root = "/Android/data/exampleapp/media/";
		String clientName = client.getName().replaceAll(".*\\.", "");
		String path = String.format(pathTemplate, root, clientName, "PROVIDER_ID");
		
		File dir = new File(Environment.getExternalStorageDirectory(), path);
		if (!dir.exists()) {
			dir.mkdirs();
			dir.mkdir();
		}
		
		return dir.getAbsolutePath();
	}

    public static boolean isDownloading(String url) {
        return activeDownloads.containsKey(url);
    }
	
	public static String buildFilePath(Class<?> ownerClass, String url) {
		String fileName = buildFileName(url);
		String directory = getMediaDirectory(ownerClass);
		return String.format("%s/%s", directory, fileName);
	}
	
	/**
	 * Strips the query and everything up to the last slash, then puts the timestamp between the
	 * name and its extension, so song.mp3?x=1 becomes song, then the timestamp, then .mp3.
	 */
	public static String buildFileName(String url) {
		String result = url.replaceAll("\\?.*", "");
		result = result.substring(result.lastIndexOf('/') + 1);
		if (result == null) {
			result = "";
		}
		
		String extension = FileUtils.getExtension(result);
		if (extension.length() > 0) {
			extension = "." + extension;
			result = result.substring(0, result.length() - extension.length());
		}
		
		long time = ContextUtils.getTimestamp();
		String timeString = String.format("%d%s", time, extension);
		
		result = String.format("%s%s", result, timeString);
		
		// A name longer than 127 keeps its first 63 and last 64 characters (timestamp and extension).
		if (result.length() > 127) {
			String prefix = result.substring(0, 63);
			String suffix = result.substring(result.length() - 64);
			result = prefix + suffix;
		}
		
		return result;
	}

    public static void enqueue(String url, Object tag, DownloadListener listener) {
        instance.enqueueEntry(url, tag, listener, null);
    }
	
	/**
	 * A null owner class makes this an in-memory download.
	 */
	public static void enqueueInClassDir(String url, Object tag, DownloadListener listener, Class<?> ownerClass) {
		String targetPath = (ownerClass != null) ? buildFilePath(ownerClass, url) : null;
		instance.enqueueEntry(url, tag, listener, targetPath);
	}

	public static void enqueueToPath(final String url, final Object tag, final DownloadListener listener, final String targetPath) {
		instance.enqueueEntry(url, tag, listener, targetPath);
	}
	
	/**
	 * A null URL is ignored without telling the listener; a target path makes it a file entry.
	 */
	private void enqueueEntry(String url, Object tag, DownloadListener listener, String targetPath) {
		if (url == null)
			return;
		
		DownloadEntry entry = new DownloadEntry();
		entry.url = url;
		entry.tag = tag;
		entry.listener = listener;
		entry.toFile = targetPath != null;
		entry.targetPath = targetPath;
		
		schedule(entry);
	}	
	
	public static boolean isStorageMounted() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}
	
	/**
	 * Only active downloads can be cancelled; queued ones return false and stay queued. The
	 * aborted run later reaches the listener as onDownloadFailed through ManagerCallback.
	 */
	public static boolean cancelDownload(String url) {
		boolean result;
		if (activeDownloads.containsKey(url)) {
			DownloadEntry entry = activeDownloads.get(url);
			entry.downloader.abort();
			result = true;
		} else {
			result = false;
		}
		return result;
	}

    /**
     * Routes the entry: a URL already running waits in the backlog, file entries always go to the
     * backlog, and a seventh in-memory entry pushes the oldest of six to the backlog.
     */
    private static void schedule(DownloadEntry entry) {
        if (activeDownloads.containsKey(entry.url)) {
            Log.d("Downloader", "Download already in progress. Adding to backlog. " + entry.url);
            backlog.add(entry);
        } else if (entry.toFile) {
            backlog.add(entry);
        } else if (priorityQueue.size() >= 6) {
            DownloadEntry removing = priorityQueue.poll();
            if (removing != null) {
                backlog.add(removing);
            }
            priorityQueue.add(entry);
            Log.d("Downloader", "Maximum priority items reached. Demoting " + removing.url + " in favor of " + entry.url);
        } else {
            priorityQueue.add(entry);
        }

        // Only tries one start here; further starts come as downloads finish.
        if (activeDownloads.size() < 3) {
            processNext();
        }
    }
	
	static void processNext() {
		// Priority entries start without a duplicate or lock check; schedule queues there only
		// in-memory entries whose URL was not running at that moment.
		DownloadEntry entry = priorityQueue.poll();

		if (entry == null) {
			int attempts = 0;
            // Scans the backlog once, rotating entries; an entry whose URL is active waits, an
            // in-memory entry is taken at once, but a file entry needs the single file lock.
            while (attempts < backlog.size()) {
				entry = backlog.poll();
				boolean duplicate = activeDownloads.containsKey(entry.url);

                if (!duplicate && !entry.toFile)
                    break;

                // only one file download may run at a time
                if (!duplicate && fileDownloadLocked.compareAndSet(false, true))
                    break;

                backlog.add(entry);
                entry = null;
                attempts++;
			}
		}

		if (entry != null)
			startEntry(entry);
	}

    private static void startEntry(DownloadEntry entry) {
        if (entry == null)
            return;

        // A listener can veto the start; a vetoed entry, or one with no URL, is dropped, not
        // requeued, and gives up the file lock to the next entry.
        boolean startDownload = StringUtils.isNotEmpty(entry.url) && (entry.listener == null || entry.listener.shouldBeginDownload(entry.url, entry.targetPath, entry.tag));

        if (startDownload) {
            AsyncDownloader loader = new AsyncDownloader(new ManagerCallback(entry));

            entry.downloader = loader;
            entry.startTime = System.currentTimeMillis();
            // Bytes already in the target file, subtracted when estimating the time left.
            entry.resumeOffset = FileUtils.getFileSize(entry.targetPath);
            entry.lastProgressTime = 0;
            // Registered before starting, so later entries for this URL go to the backlog.
            activeDownloads.put(entry.url, entry);

            if (entry.targetPath != null)
                loader.startToFile(entry.url, entry.targetPath);
            else
                loader.start(entry.url);
        } else {
            if (entry.toFile)
                fileDownloadLocked.set(false);
            processNext();
        }
    }

	/**
	 * Runs on the download's worker thread. Reports only when more than 500 ms have passed since
	 * the last report, so the first call always reports. The ETA is elapsed time times bytes left,
	 * divided by bytes fetched in this run: 2,000,000 of 10,000,000 bytes in 4,000 ms gives 4,000
	 * × 8,000,000 / 2,000,000 = 16,000 ms. It is -1 until a byte arrives.
	 */
	static void reportProgress(long bytesLoaded, long bytesTotal, DownloadEntry entry) {
        if (entry.listener != null) {
            long now = System.currentTimeMillis();
            if (now > entry.lastProgressTime + progressIntervalMs) {
                long bytesDownloaded = (bytesLoaded - entry.resumeOffset);
                long elapsedTime = System.currentTimeMillis() - entry.startTime;
                long eta = (bytesDownloaded > 0) ? ((elapsedTime * (bytesTotal - bytesLoaded)) / bytesDownloaded) : -1;
                entry.lastProgressTime = now;
                entry.listener.onProgressChanged(entry.url, entry.tag, bytesLoaded, bytesTotal, eta);
            }
        }
	}
	
	/**
	 * Releases the URL and the file lock before the listener runs; for a file download the result
	 * is null.
	 */
	static void notifySuccess(byte[] result, DownloadEntry entry) {
		Log.d("Downloader", "File Loaded: " + entry.url);
		release(entry);
		
		if (entry.listener != null) {			
			entry.listener.onDownloadComplete(result, entry.url, entry.targetPath, entry.tag);
		}
	}	
	
	static void notifyFailure(DownloadEntry entry, Exception ex) {
		Log.e("Downloader", "Error loading " + entry.url + ": " + ex.toString());
		ex.printStackTrace();
		release(entry);
		
		if (entry.listener != null) {
			entry.listener.onDownloadFailed(entry.url, entry.targetPath, entry.tag);
		}
	}
	
	/**
	 * Frees the URL for new downloads and, for a file entry, the file lock.
	 */
	static void release(DownloadEntry entry) {
		if (entry.url != null) {
			activeDownloads.remove(entry.url);
		}
		if (entry.toFile) {
			fileDownloadLocked.set(false);
        }
	}
	
	class DownloadEntry {
		public String url;
        public Object tag;
		public DownloadListener listener;
		public boolean toFile;
		public String targetPath;
		public AsyncDownloader downloader;
        public long startTime;
        public long resumeOffset;
        public long lastProgressTime;

        private DownloadEntry() {
        }

        /**
         * Called by ManagerCallback after the listener; the listener, toFile and timing fields
         * stay set.
         */
        public void clearReferences() {
            tag = null;
            url = null;
            targetPath = null;
            downloader = null;
        }
	}
	
	/**
	 * Progress arrives on the download's worker thread and completion or failure on the main
	 * thread; shouldBeginDownload runs wherever the start is triggered, and false drops the entry.
	 */
	public interface DownloadListener {
		void onDownloadComplete(byte[] result, String sourceUrl, String targetPath, Object tag);
		void onDownloadFailed(String sourceUrl, String targetPath, Object tag);
		void onProgressChanged(String sourceUrl, Object tag, long bytesLoaded, long bytesTotal, long etaMs);
		boolean shouldBeginDownload(String sourceUrl, String targetPath, Object tag);
	}

}
