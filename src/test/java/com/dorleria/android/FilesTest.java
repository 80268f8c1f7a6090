/*
 * Robolectric tests of NativeMethod's file helpers. A local HttpServer on a free loopback port
 * serves the same four bytes for every path and counts requests, so a test can tell a fresh
 * download from a cache hit. A URL whose path holds res/audio/a.mp3 lands at
 * .alchemist/res/audio/a.mp3, while one without a res/ part gets an empty path. Other tests check
 * assets and MD5 sums, and the deletion helpers for hot-update zips, manifests and downloaded
 * resources, using files in a JUnit temporary folder. A custom shadow lets DownloadManager
 * requests use a legacy public directory.
 */
package com.dorleria.android;

import static com.dorleria.android.AppTest.logs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.DownloadManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FilesTest.LegacyStorageRequest.class)
public class FilesTest {
	/**
	 * Robolectric's request takes standard public directories only, as scoped storage does; a device
	 * keeps legacy storage for an app that targets SDK 25, where the framework's own code runs.
	 */
	@Implements(DownloadManager.Request.class)
	public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
		@RealObject
		private DownloadManager.Request request;

		@Implementation
		protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			// The reflector with @Direct calls the real framework method and skips Robolectric's
			// shadow of it, so the destination resolves against the public directory the test
			// sets.
			return reflector(Framework.class, request).setDestinationInExternalPublicDir(dirType, subPath);
		}

		@ForType(DownloadManager.Request.class)
		interface Framework {
			@Direct
			DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath);
		}
	}

	/**
	 * A non-ASCII byte and a zero byte make the byte-for-byte checks fail for any copy that alters
	 * bytes.
	 */
	private static final byte[] BODY = {'o', 'k', (byte) 0xe9, 0};

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Context ctx;
	private HttpServer server;
	/**
	 * Counts every request the server answers, so a test can tell a fresh download from a cache
	 * hit.
	 */
	private final AtomicInteger hits = new AtomicInteger();
	private String base;

	@Before
	public void start() throws Exception {
		// The bridge reaches the app through AppActivity's static instance, so an activity has to
		// be running first.
		ctx = Robolectric.buildActivity(AppActivity.class).setup().get();
		// Port 0 lets the system pick a free port; backlog 0 uses the default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			hits.incrementAndGet();
			exchange.sendResponseHeaders(200, BODY.length);
			exchange.getResponseBody().write(BODY);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/page/r1/";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void downloadsResources() throws Exception {
		String url = base + "res/audio/a.mp3";
		// The second argument false makes the call synchronous, so it downloads first and then
		// returns the local path.
		String path = NativeMethod.getAccessFilePath(url, false, false, null);
		assertTrue(path, path.endsWith("/.alchemist/res/audio/a.mp3"));
		assertArrayEquals(BODY, Files.readAllBytes(new File(path).toPath()));
		assertEquals(path, NativeMethod.getLocalResPath(url));
		assertEquals(path, NativeMethod.getAccessFilePath(url, false, false, null));
		// The second request for the URL was answered from disk, so the server saw one request.
		assertEquals(1, hits.get());
		// A redownload within the isDownloading window hands the URL back.
		assertEquals(url, NativeMethod.getAccessFilePath(url, false, true, null));
		// After clearing, there is no local path, and a redownload fetches again, which makes two
		// requests.
		assertTrue(NativeMethod.clearLocalRes(url));
		assertEquals("", NativeMethod.getLocalResPath(url));
		assertEquals(path, NativeMethod.getAccessFilePath(url, false, true, null));
		assertEquals(2, hits.get());
		// A URL without a res/ part maps to no local file, so the result is empty and no request
		// is made.
		assertEquals("", NativeMethod.getAccessFilePath(base + "a.mp3", false, false, null));

		String written = NativeMethod.writeStringToLocalFile("res/audio/b.txt", "hi");
		// The written file sits where a URL with the same res/ path would be cached, so the lookup
		// finds it without a download.
		assertEquals(written, NativeMethod.getLocalResPath(base + "res/audio/b.txt"));

		String async = base + "res/audio/c.mp3";
		String[] result = new String[1];
		// The test idles the main looper until the call's thread ends, so any work the call posts
		// to the main thread can run; the call returns the URL itself and then sends the callback
		// script.
		Thread script = new Thread(() -> result[0] = NativeMethod.getAccessFilePath(async, true, false, "done();"));
		script.start();
		while (script.isAlive()) {
			shadowOf(Looper.getMainLooper()).idle();
			script.join(10);
		}
		assertEquals(async, result[0]);
		assertEquals(List.of("done();"), logs("Cocos2dxJavascriptJavaBridge"));
		assertArrayEquals(BODY, Files.readAllBytes(new File(NativeMethod.getLocalResPath(async)).toPath()));

		// With legacy storage on and the public directory set to external storage, an asynchronous
		// call queues a DownloadManager request instead of fetching, and returns the URL.
		ShadowEnvironment.setIsExternalStorageLegacy(true);
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		String queued = base + "res/audio/d.mp3";
		assertEquals(queued, NativeMethod.getAccessFilePath(queued, true, false, null));
		ShadowDownloadManager downloads = shadowOf((DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, downloads.getRequestCount());
		// The queued request targets the same folder as the synchronous download, and
		// ShadowDownloadManager performs no transfer, so the server count stays 3.
		assertEquals(new File(new File(path).getParentFile(), "d.mp3").getAbsolutePath(),
				shadowOf(downloads.getRequest(0)).getDestination().getPath());

		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Without an active network the call gives an empty path and makes no request, so the
		// count stays at 3.
		assertEquals("", NativeMethod.getAccessFilePath(base + "res/audio/e.mp3", false, false, null));
		assertEquals(3, hits.get());
	}

	@Test
	public void readsAssetsAndChecksums() throws Exception {
		// res/a.txt sits in the test assets, so a relative path is looked up there while an
		// absolute path reads the file system.
		assertTrue(NativeMethod.isInAssets("res/a.txt"));
		assertFalse(NativeMethod.isInAssets("res/none.txt"));
		// MD5 of "asset"
		assertEquals("c04e34d445e31a2159c1bfeb882ba212", NativeMethod.getFileMD5("res/a.txt"));
		File file = tmp.newFile();
		Files.write(file.toPath(), "asset".getBytes("US-ASCII"));
		assertEquals("c04e34d445e31a2159c1bfeb882ba212", NativeMethod.getFileMD5(file.getAbsolutePath()));
		// A missing file gives an empty string rather than an exception.
		assertEquals("", NativeMethod.getFileMD5(file.getAbsolutePath() + "-none"));
	}

	/**
	 * Creates an empty file under the temporary root, making parent folders first.
	 */
	private File make(String path) throws Exception {
		File file = new File(tmp.getRoot(), path);
		file.getParentFile().mkdirs();
		file.createNewFile();
		return file;
	}

	@Test
	public void keepsHotUpdateFilesInOrder() throws Exception {
		File old = make("zip/104.zip"), oldTmp = make("zip/104.zip.tmp"), kept = make("zip/105.zip"), keptTmp = make("zip/105.zip.tmp");
		// Removing zips older than version 105 deletes 104.zip and its .tmp and keeps both of
		// 105's.
		NativeMethod.removeOutDatedZipFile(old.getParent(), "105");
		assertFalse(old.exists() || oldTmp.exists());
		assertTrue(kept.exists() && keptTmp.exists());

		File manifest = make("m/project.manifest"), temp = make("m/project.manifest.temp"), version = make("m/version.manifest"), other = make("m/other.txt");
		// Given the directory with a trailing slash, the helper deletes the three manifest files
		// and leaves other files alone.
		NativeMethod.removeManifestFiles(manifest.getParent() + "/");
		assertFalse(manifest.exists() || temp.exists() || version.exists());
		assertTrue(other.exists());

		// The folder's files are deleted, but the folder itself stays.
		NativeMethod.removeFile(tmp.getRoot() + "/m");
		assertFalse(other.exists());
		assertTrue(other.getParentFile().exists());

		File bgm = make("r/res/downloadfiles/sound/bgm_01.mp3"), se = make("r/res/downloadfiles/sound/SE_hit.mp3");
		File voice = make("r/res/downloadfiles/sound/se_voice.mp3"), img = make("r/res/downloadfiles/adv/img/a/b.png");
		// Case matters under res/downloadfiles: bgm_01.mp3 and SE_hit.mp3 stay, while se_voice.mp3
		// and files outside sound, such as adv/img, are deleted; the folders remain.
		assertTrue(NativeMethod.clearDynamicRes(tmp.getRoot() + "/r/"));
		assertTrue(bgm.exists() && se.exists());
		assertFalse(voice.exists() || img.exists());
		assertTrue(img.getParentFile().exists());
	}
}
