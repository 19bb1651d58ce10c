package stubserver;

/** The Job part of the stand-in server. */
class JobModes {

	static void register() {
	}
}
