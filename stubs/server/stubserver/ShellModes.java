package stubserver;

/** The Shell part of the stand-in server. */
class ShellModes {

	static void register() {
	}
}
