package br.net.syvarex.portinari;

/**
 * Marker only: its presence on the test class path makes APIClient.isRunningTest true, so the
 * app's calls run synchronously on the calling thread (TESTSynchronousExecutor).
 */
public class ApplicationTest {
}
