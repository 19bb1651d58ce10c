package stubserver;

/** The Yellow part of the stand-in server. */
class YellowModes {

	static void register() {
	}
}
