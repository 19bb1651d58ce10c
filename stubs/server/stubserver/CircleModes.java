package stubserver;

/** The Circle part of the stand-in server. */
class CircleModes {

	static void register() {
	}
}
