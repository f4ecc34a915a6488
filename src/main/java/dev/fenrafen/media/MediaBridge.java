/*
 * Runs a PowerShell child process and talks to it over stdin and stdout, with one command line
 * sent and one reply line read per request. start() writes the script to the config directory,
 * launches it and creates a single daemon worker thread. send() queues each exchange on that
 * thread and returns a future, and stop() shuts the worker down and kills the child. The public
 * query and control methods are thin wrappers over send().
 */
package dev.fenrafen.media;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import net.fabricmc.loader.api.FabricLoader;

public final class MediaBridge {
	private Process process;
	private Writer stdin;
	private BufferedReader stdout;
	private ScheduledExecutorService executor;
	private volatile boolean running;

	/**
	 * True only when the os.name property contains "win" after lower-casing with the root locale;
	 * a missing property reads as "" and gives false.
	 */
	public static boolean isSupported() {
		return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("win");
	}

	public synchronized void start() {
		if (isRunning()) {
			return;
		}
		// A bridge whose child has exited is released before a new one starts.
		stop();

		try {
			Path scriptPath = extractScript();
			ProcessBuilder builder = new ProcessBuilder(
				"powershell.exe",
				"-NoProfile",
				"-NonInteractive",
				"-ExecutionPolicy", "Bypass",
				"-File", scriptPath.toString()
			);
			// stderr stays separate, so the reader sees only the script's reply lines.
			builder.redirectErrorStream(false);
			process = builder.start();
			stdin = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
			stdout = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
			// A daemon thread, so a pending exchange does not keep the JVM alive.
			executor = Executors.newSingleThreadScheduledExecutor(r -> {
				Thread t = new Thread(r, "pigeon-media-bridge");
				t.setDaemon(true);
				return t;
			});
			running = true;
		} catch (IOException ignored) {
			// If writing the script or launching PowerShell fails, the bridge stays stopped, so
			// later sends complete with null.
			running = false;
		}
	}

	public synchronized void stop() {
		running = false;
		// Queued commands still run: with the process gone they complete with null.
		if (executor != null) {
			executor.shutdown();
		}
		if (process != null) {
			process.destroy();
		}
		process = null;
		stdin = null;
		stdout = null;
		executor = null;
	}

	public boolean isRunning() {
		return running && process != null && process.isAlive();
	}

	private synchronized CompletableFuture<String> send(String command) {
		CompletableFuture<String> future = new CompletableFuture<>();
		if (!isRunning() || executor == null) {
			future.complete(null);
			return future;
		}
		// The single executor thread keeps each write paired with its own read, in submission
		// order. The streams are taken now, as stop() clears the fields.
		Writer in = stdin;
		BufferedReader out = stdout;
		executor.execute(() -> {
			try {
				in.write(command);
				in.write('\n');
				in.flush();
				// readLine returns null at end of stream, and the future passes that null on.
				String line = out.readLine();
				future.complete(line);
			} catch (IOException ignored) {
				future.complete(null);
			}
		});
		return future;
	}

	public CompletableFuture<NowPlaying> query() {
		return send("QUERY").thenApply(NowPlaying::parse);
	}

	/**
	 * The reply line is read but not used.
	 */
	public void next() {
		send("NEXT");
	}

	public void previous() {
		send("PREV");
	}

	public void playPause() {
		send("PLAYPAUSE");
	}

	private Path extractScript() throws IOException {
		Path dir = FabricLoader.getInstance().getConfigDir().resolve("pigeonclient");
		Files.createDirectories(dir);
		Path script = dir.resolve("media-bridge.ps1");
		// The script is rewritten on each start, replacing any copy already on disk.
		Files.writeString(script, MediaBridgeScript.CONTENT, StandardCharsets.UTF_8);
		return script;
	}
}
